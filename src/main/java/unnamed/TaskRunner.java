package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TaskRunner
{
	private Thread worker = null;
	private boolean running = false;
	
	private Runnable task; // work
	private int offset, period; // time configuration
	private boolean repeating; // behavior
	
	/**
	 * Creates a raw scheduler
	 * @param work work to be done
	 * @param wait initial time offset
	 * @param rate time interval between each task
	 */
	public TaskRunner(Runnable work, int wait, int rate, boolean repeat)
	{
		// rate must be positive.
		if (work == null || rate <= 0)
		{
			throw new IllegalArgumentException("invalid");
		}
		else
		{
			task = work;
			offset = wait;
			period = rate;
			repeating = repeat;
		}
	}
	
	public TaskRunner(Runnable work, int wait, int rate)
	{
		this(work, wait, rate, false);
	}
	
	public TaskRunner(Runnable work, int wait)
	{
		// The second argument becomes the period, so it must be positive; the offset is 0.
		this(work, 0, wait, false);
	}
	
	public TaskRunner()
	{
	}
	
	//////////////
	
	static int getOffset(TaskRunner child) {
		return child.offset;
	}
	
	/**
	 * Arabic-Indic digits are accepted. Any other non-numeric text throws NumberFormatException.
	 */
	public static int parseInt(String source)
	{
		String num = normalizeDigits(source);
		return Integer.parseInt(num);
	}
	
	public static long parseLong(String text)
	{
		return Long.parseLong(normalizeDigits(text));
	}
	
	public static long checksum(String text)
	{
		return parseLong(text);
	}
	
	static Runnable getTask(TaskRunner child)
	{
		return child.task;
	}
	
	public static String trim(String text)
	{
		// Only ASCII spaces are removed; tabs and newlines stay. A string of only spaces gives "".
		if (text == null || text.length() <= 0)
		{
			return text; // cant trim it!
		}
		else
		{
			int begin = 0;
			int end = text.length();
			
			int cur = 0;
			while (cur < end)
			{
				if (text.charAt(cur) != ' ')
				{
					break;
				}
				else
				{
					++cur;
				}
			}
			begin = cur < end ? cur : 0; // only spaces: start from the beginning
			
			cur = end - 1;
			while (cur >= 0)
			{
				if (text.charAt(cur) != ' ')
				{
					break;
				}
				else
				{
					--cur;
				}
			}
			
			end = cur + 1;
			
			return text.substring(begin, end);
		}
	}
	
	/**
	 * key must be non-empty, or the search never advances. Matches are replaced left to right
	 * without overlap, and value is not searched again: "aa" to "b" in "aaa" gives "ba".
	 */
	public static String replaceAll(String source, String key, String value)
	{
		StringBuffer sb = new StringBuffer();
		int pos = source.indexOf(key);
		int len = key.length();
		
		int p = 0;
		while (pos != -1)
		{
			sb.append(source.substring(p, pos)).append(value);
			p = pos + len;
			pos = source.indexOf(key, p);
		}
		
		// final piece
		sb.append(source.substring(p, source.length()));
		
		return sb.toString();
	}
	
	//////////////
	
	static Thread clearWorker(TaskRunner child, Thread thread)
	{
		child.worker = null;
		return null;
	}
	
	private static void appendHexEscape(int val, StringBuffer sb)
	{
		sb.append('%');
		// Integer.toHexString is lowercase and unpadded, so 10 becomes "%0a". val must be 0-255.
		if (val < 16) sb.append('0'); // ensure that there are two chars follow
		sb.append(Integer.toHexString(val));
	}
	
	////////////////////////
	
	static boolean isRepeating(TaskRunner child)
	{
		return child.repeating;
	}
	
	/**
	 * Splits the text at each occurrence of the given character.
	 * <p>
	 * @param orig the text to be splitted
	 * @param boundToken this separates the text to different pieces
	 * @return the array of substrings extracted, and kept in order
	 */
	public static String[] splitChar(String orig, int boundToken)
	{
		// Adjacent separators yield empty strings, and the result always has at least one element.
		// "a,,b" split on ',' gives "a", "", "b"; "" gives one empty string.
		if (orig == null)
		{
			// invalid usage
			throw new IllegalArgumentException("null original text!");
		}
		else
		{
			// intial preparation
			Vector words = new Vector();
			
			int pos = orig.indexOf(boundToken);
			String curWord;
			String curOrig = orig;
			
			while (pos >= 0)
			{
				curWord = curOrig.substring(0, pos);
				words.addElement(curWord);
				curOrig = curOrig.substring(pos + 1);
				pos = curOrig.indexOf(boundToken);
			}
			
			// final right word
			words.addElement(curOrig);
			
			String[] wordArray = new String[words.size()];
			if (words.size() > 0)
			{
				int k = 0;	
				while (k < words.size())
				{
					wordArray[k] = (String)words.elementAt(k);
					++k; // next
				}
			}
			return wordArray;
		}
	}
	
	/**
	 * Splits the text into lines and words and wraps them.
	 * <p>
	 * The returned lines are limited in width; each line may have a dedicated indent.
	 * @param text the text to be splitted
	 * @param font the font to be used to measure the strings extracted
	 * @param lnSize the maximum allowed line size, any extra space is wrapped on the new line
	 * @param indents per-line indents, may be null
	 * @return the array of lines extracted, kept in order and wrapped according to the maximum
	 * allowed width and the indentation.
	 */
	public static String[] wrapText(String text, TextRenderer font, int lnSize, int[] indents, boolean supressFinalLNBR)
	{
		if (text == null)
		{
			// invalid usage
			throw new IllegalArgumentException("null text");
		}
		else if (font == null)
		{
			// invalid usage
			throw new IllegalArgumentException("null font");
		}
		else
		{
			Vector lines = new Vector(); // intial preparation
			
			// Each newline-separated paragraph is wrapped on its own. Unless supressFinalLNBR is
			// set, its last word carries a trailing "\n".
			String[] lnBrks = splitChar(text, '\n');
			
			int k = 0;
			while (k < lnBrks.length)
			{
				String[] words = splitChar(lnBrks[k] + (supressFinalLNBR ? "" : "\n"), ' ');
				StringBuffer ln = new StringBuffer();
				
				int wp = 0;
				// The indent is picked by the index of the line being built, so indents[0] applies
				// to the first output line.
				if (indents != null && indents.length > lines.size()) wp = indents[lines.size()];
				
				// place all the words
				int i = 0;
				while (i < words.length)
				{
					String cw = words[i];
					// The width includes a trailing space. A word moves to a new line once the
					// running width plus its width reaches lnSize.
					int ssw = font.getStringWidth(cw + " ");
					
					if (wp + ssw < lnSize)
					{
						if (i == words.length - 1) // last word
						{
							ln.append(cw);
							break;
						}
						else // not the last word of this line
						{
							ln.append(cw + " ");
							wp += ssw;
						}
					}
					else // exceeds 
					{
						// for next line
						lines.addElement(ln.toString()); // chk this
						wp = 0;
						if (indents != null && indents.length > lines.size()) wp = indents[lines.size()];
						
						wp += ssw; // new beginning
						ln = new StringBuffer(cw + " ");
					}
					
					++i;
				}
				
				// Ensure that the last member of this line is included, if it wasn't already
				if (!lines.contains(ln)) lines.addElement(ln.toString());
				++k; // next line
			}
			
			String[] results = new String[lines.size()];
			if (lines.size() > 0)
			{
				k = 0;	
				while (k < lines.size())
				{
					results[k] = (String)lines.elementAt(k);
					++k; // next
				}
			}
			return results;
		}
	}
	
	/**
	 * Splits the text at each occurrence of the given separator string.
	 * <p>
	 * @param orig the text to be splitted
	 * @param boundToken this separates the text to different pieces
	 * @return the array of substrings extracted, and kept in order
	 */
	public static String[] splitString(String orig, String boundToken)
	{
		if (orig == null)
		{
			// invalid usage
			throw new IllegalArgumentException("null original text!");
		}
		else if (boundToken == null)
		{
			// invalid usage
			throw new IllegalArgumentException("null separator text!");
		}
		else
		{
			// intial preparation
			Vector words = new Vector();
			
			// boundToken must be non-empty, or the loop never ends. Otherwise the empty-piece
			// rules of splitChar apply.
			int pos = orig.indexOf(boundToken);
			String curWord;
			String curOrig = orig;
			
			while (pos >= 0)
			{
				curWord = curOrig.substring(0, pos);
				words.addElement(curWord);
				curOrig = curOrig.substring(pos + boundToken.length());
				pos = curOrig.indexOf(boundToken);
			}
			
			// final right word
			words.addElement(curOrig);
			
			String[] wordArray = new String[words.size()];
			if (words.size() > 0)
			{
				int k = 0;	
				while (k < words.size())
				{
					wordArray[k] = (String)words.elementAt(k);
					++k; // next
				}
			}
			return wordArray;
		}
	}
	
	//////////////
	
	static int getPeriod(TaskRunner child)
	{
		return child.period;
	}
	
	public static String normalizeDigits(String source)
	{
		// Arabic-Indic and Extended Arabic-Indic digits become ASCII digits
		char[] chars = source.toCharArray();
		
		for (int k = 0;k < chars.length;++k)
		{
			char theChar = chars[k];
			
			if (theChar >= 0x660 && theChar <= 0x669)
			{
				// U+0663 becomes 0x663 - 0x660 = 3 added to '0', giving '3'.
				chars[k] = (char)((theChar - 0x660) + '0');
			}
			else if (theChar >= 0x6F0 && theChar <= 0x6F9)
			{
				chars[k] = (char)((theChar - 0x6F0) + '0');
			}
		}
		
		return new String(chars);
	}
	
	static boolean isRunning(TaskRunner child)
	{
		return child.running;
	}
	
	////////////////
	
	public static String urlEncode(String source) throws IOException
	{
		// writeUTF throws UTFDataFormatException above 65535 encoded bytes. Modified UTF-8 writes
		// U+0000 as 0xC0 0x80 and a supplementary char as two three-byte surrogates, so no
		// four-byte lead ever appears below.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream du = new DataOutputStream(buf);
		
		StringBuffer dest = new StringBuffer(); // String char buffer!
		
		// First of all, encode as modified UTF-8
		du.writeUTF(source);
		
		// After that, UTF-8 will be byte stream, read and escape it if necessary
		ByteArrayInputStream bin = new ByteArrayInputStream(buf.toByteArray());
		bin.read(); // size_HI
		bin.read(); // size_LOW
		
		int ch = bin.read();
		while (ch >= 0)
		{
			// Example: "a b/é" becomes "a+b%2f%c3%a9".
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') ||
				(ch >= '0' && ch <= '9') || ch == '.' || ch == '-' ||
				ch == '*' || ch == '_') // unreserved chars
			{
				dest.append((char) ch);
			}
			else if (ch == ' ') // solely uses + 
			{
				dest.append('+');
			}
			else
			{
				if (ch < 0x80) // 1b. something like 0xxxxxxx
				{
					appendHexEscape(ch, dest);
				}
				else if (ch < 0xE0) // 2b
				{
					appendHexEscape(ch, dest);
					appendHexEscape(bin.read(), dest);
					// Byte 1 must always have the form '110xxxxx' and byte 2, always '10xxxxxx'
				}
				else if (ch < 0xF0) // 3b
				{
					appendHexEscape(ch, dest);
					appendHexEscape(bin.read(), dest);
					appendHexEscape(bin.read(), dest);
					// Byte 1 must here have the form '1110xxxx' bytes 2 & 3 the form '10xxxxxx'
				}
			}
			
			ch = bin.read();
		}
		
		return dest.toString(); // finished
	}
	
	public final void start()
	{
		if (worker == null)
		{
			// creating a worker thread!
			worker = new SchedulerThread(this);
			// running is set before the thread starts, so its first check sees true.
			synchronized (worker)
			{
				running = true;
				worker.start();
			}
		}
		else
		{
			// resume worker thread
			synchronized (worker)
			{
				// An existing worker is interrupted rather than a second thread being created.
				worker.interrupt();
			}
		}
	}
	
	public final void setActive(boolean active)
	{
		if (active) start();
		else stop();
	}
	
	public final void stop()
	{
		if (worker != null)
		{
			synchronized (worker)
			{
				running = false;
				// notify must be called while holding the worker's monitor. Clearing worker makes
				// the next start() create a fresh thread.
				worker.notify();
				worker = null;
			}
		}
	}
}
