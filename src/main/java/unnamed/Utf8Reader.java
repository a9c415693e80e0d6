/*
 * Decodes a UTF-8 byte stream into UTF-16 chars, checking lead and continuation bytes and throwing
 * UTFDataFormatException on malformed input. A four-byte sequence becomes a surrogate pair. When
 * only the high half can be returned, the low half is held in pendingLow and handed out first by
 * the next read of either kind. The bulk read fills buffer from the stream. When it meets a bad or
 * cut-off sequence after already producing chars, it keeps that sequence's bytes at the front of
 * buffer, counted by bufferedCount, and returns what it has instead of throwing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UTFDataFormatException;

public class Utf8Reader extends Reader
{
	/**
	 * Holds raw bytes pulled from the stream by the bulk read, and between calls any bytes kept
	 * back from an unfinished sequence.
	 */
	private byte[] buffer;
	private InputStream source;
	/**
	 * A low surrogate owed to the caller, or -1 when none is owed; both read methods emit it
	 * before decoding anything new.
	 */
	private int pendingLow = -1;
	/**
	 * Number of kept-back bytes at the start of buffer; zero means the next bulk read pulls fresh
	 * bytes from the stream.
	 */
	private int bufferedCount;
	
	public Utf8Reader(InputStream in)
	{
		// 2048 bytes is the chunk size for each bulk read, and skip uses the same size for its
		// scratch array.
		this(in, 2048);
	}
	
	private Utf8Reader(InputStream in, int bufsize)
	{
		if (in == null)
		{
			throw new IllegalArgumentException("null");
		}
		else
		{
			this.source = in;
			this.buffer = new byte[bufsize];
		}
	}
	
	public void close() throws IOException
	{
		source.close();
	}
	
	public int read() throws IOException
	{
		int ch = pendingLow;
		
		// With no owed surrogate, one sequence is decoded; kept-back bytes at the front of buffer
		// are used before the stream.
		if (pendingLow == -1)
		{
			int high;
			
			int bufpos = 0;
			if (bufferedCount == 0) high = source.read();
			else high = (int)(buffer[bufpos++] & 0xFF);
			
			if (high == -1) // EOF
			{
				ch = -1;
			}
			else
			{
				if (high < 0x80)
				{
					ch = (char) high;
				}
				else if ((high & 0xE0) == 0xC0)
				{
					int low;
					if (bufpos == bufferedCount) low = source.read();
					else low = (int)(buffer[bufpos++] & 0xFF);
					
					if (low == -1) // EOF
					{
						throw new UTFDataFormatException();
					}
					else
					{
						if ((low & 0xC0) != 0x80)
						{
							throw new UTFDataFormatException();
						}
						else
						{
							// Two-byte example: C3 A9 gives 0xC0 from the lead and 0x29 from the
							// trail, so U+00E9.
							ch = ((high << 6) & 0x7C0) | (low & 0x3F);
						}
					}	
				}
				else if ((high & 0xF0) == 0xE0)
				{
					int low;
					if (bufpos == bufferedCount) low = source.read();
					else low = (int)(buffer[bufpos++] & 0xFF);
					
					if (low == -1) // EOF
					{
						throw new UTFDataFormatException();
					}
					else
					{
						if ((low & 0xC0) != 0x80) // continuation byte
						{
							throw new UTFDataFormatException();
						}
						else
						{
							int last;
							if (bufpos == bufferedCount) last = source.read();
							else last = (int)(buffer[bufpos++] & 0xFF);
							
							if (last == -1) // EOF
							{
								throw new UTFDataFormatException();
							}
							else
							{
								// final byte of UTF-8 char
								if ((last & 0xC0) != 0x80)
								{
									throw new UTFDataFormatException();
								}
								else
								{
									// Three-byte example: E2 82 AC gives 0x2000, 0x080 and 0x2C,
									// so U+20AC.
									ch = ((high << 12) & 0xF000) |
										((low << 6) & 0xFC0) |
										(last & 0x3F);
								}
							}
						}
					}
				}
				else if ((high & 0xF8) == 0xF0)
				{
					int low;
					if (bufpos == bufferedCount) low = source.read();
					else low = (int)(buffer[bufpos++] & 0xFF);
					
					if (low == -1) // EOF
					{
						throw new UTFDataFormatException();
					}
					else
					{
						if ((low & 0xC0) != 0x80) // continuation byte
						{
							throw new UTFDataFormatException();
						}
						else
						{
							int mid;
							if (bufpos == bufferedCount) mid = source.read();
							else mid = (int)(buffer[bufpos++] & 0xFF);
							
							if (mid == -1) // EOF
							{
								throw new UTFDataFormatException();
							}
							else
							{
								// mid byte of UTF-8 char
								if ((mid & 0xC0) != 0x80)
								{
									throw new UTFDataFormatException();
								}
								else
								{
									int last;
									if (bufpos == bufferedCount) last = source.read();
									else last = (int)(buffer[bufpos++] & 0xFF);
									
									if (last == -1) // EOF
									{
										throw new UTFDataFormatException();
									}
									else
									{
										// final byte of UTF-8 char
										if ((last & 0xC0) != 0x80)
										{
											throw new UTFDataFormatException();
										}
										else
										{
											// idx is the top five bits of the 21-bit code point:
											// three from the lead byte and two from the first
											// trail byte.
											int idx = (((high << 2) & 0x1C) | ((low >> 4) & 0x03));
											
											if (idx > 0x10) // If it's greater than 16, it's > 0x10FFFF. Beyond Unicode range.
											{
												throw new UTFDataFormatException();
											}
											else
											{
												// Example: F0 9F 98 80 (U+1F600) gives idx 1, so the
												// high surrogate is 0xD83D and the low one 0xDE00.
												// Subtracting one from idx removes the 0x10000
												// offset that surrogates leave out.
												ch = (0xD800 | ((((idx - 1) << 6) & 0x3C0)) | (((low << 2) & 0x3C)) | (((mid >> 4) & 0x03)));
												pendingLow = (0xDC00 | (((mid << 6) & 0x3C0)) | ((last & 0x3F)));
											}
										}
									}
								}
							}
						}
					}
				}
				else
				{
					throw new UTFDataFormatException();
				}
			}
		}
		else
		{
			// The owed low surrogate was copied into ch above, so it is returned now and cleared.
			pendingLow = -1;
		}
		
		return ch;
	}
	
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		int bufpos = off;
		
		int start;
		if (pendingLow != -1)
		{
			// The owed low surrogate goes first so a pair split across calls still comes out in
			// order; it uses one slot, so len shrinks.
			cbuf[bufpos] = (char)pendingLow;
			
			--len;
			pendingLow = -1; 
			// After this increment and the decrement of len, start + len still equals off plus the
			// caller's len, which is the bound checked before writing a low surrogate.
			start = ++bufpos;
		}
		else
		{
			start = bufpos;
		}
		
		int rlim;
		
		if (bufferedCount == 0)
		{
			// Reading no more bytes than len keeps output within range, since a sequence of n
			// bytes yields at most n chars. A low surrogate that finds no room is held instead of
			// written.
			int want = len > buffer.length ? buffer.length : len;
			
			int wm = source.read(buffer, 0, want);
			// An owed low surrogate already stored still counts at the end of input.
			if (wm == -1) return bufpos > off ? bufpos - off : -1;
			
			rlim = wm;
		}
		else
		{
			// Kept-back bytes from the previous call are decoded alone this time, without fresh
			// bytes from the stream.
			rlim = bufferedCount;
			bufferedCount = 0;
		}
		
		// count starts at one per byte, plus an owed low surrogate stored above, and shrinks as
		// sequences collapse: -1 for two bytes, -2 for three, -2 for four (two chars), -3 for four
		// whose low surrogate stays owed. Each byte pulled from the stream past rlim first adds one.
		int count = rlim + (bufpos - off);
		// bpos also advances inside each branch past trail bytes; trail bytes beyond rlim are read
		// one at a time straight from the stream.
		for (int bpos = 0; bpos < rlim; ++bpos)
		{
			int high = (int)(buffer[bpos] & 0xFF);
			
			if (high < 0x80)
			{
				cbuf[bufpos++] = (char) high;
			}
			else if ((high & 0xE0) == 0xC0)
			{
				int low;
				
				if ((++bpos) < rlim) low = (int)(buffer[bpos] & 0xFF);
				else
				{
					low = source.read();
					
					if (low == -1) // EOF
					{
						// A cut-off sequence after at least one decoded char is kept back for the
						// next call, which then sees it first; with nothing decoded yet, the error
						// is thrown now.
						if (bufpos > off)
						{
							buffer[0] = (byte)high;
							bufferedCount = 1;
							count = bufpos - off;
							break;
						}
						else
						{
							throw new UTFDataFormatException();
						}
					}
					else ++count;
				}
				
				if ((low & 0xC0) != 0x80)
				{
					if (bufpos > off)
					{
						buffer[0] = (byte)high;
						buffer[1] = (byte)low;
						bufferedCount = 2;
						
						count = bufpos - off;
						break;
					}
					else
					{
						throw new UTFDataFormatException();
					}
				}
				else
				{
					cbuf[bufpos++] = (char)(((high << 6) & 0x7C0) | (low & 0x3F));
					--count;
				}
			}
			else if ((high & 0xF0) == 0xE0)
			{
				int low;
				
				if ((++bpos) < rlim) low = (int)(buffer[bpos] & 0xFF);
				else
				{
					low = source.read();
					
					if (low == -1) // EOF
					{
						if (bufpos <= off)
						{
							throw new UTFDataFormatException();
						}
						else
						{
							buffer[0] = (byte)high;
							bufferedCount = 1;
							
							count = bufpos - off;
							break;
						}
					}
					
					++count;
				}
				
				if ((low & 0xC0) != 0x80)
				{
					if (bufpos <= off)
					{
						throw new UTFDataFormatException();
					}
					else
					{
						buffer[0] = (byte)high;
						buffer[1] = (byte)low;
						bufferedCount = 2;
						
						count = bufpos - off;
						break;
					}
				}
				
				int last;
				
				if ((++bpos) < rlim) last = (int)(buffer[bpos] & 0xFF);
				else
				{
					last = source.read();
					
					if (last == -1)
					{
						if (bufpos <= off)
						{
							throw new UTFDataFormatException();
						}
						else
						{
							buffer[0] = (byte)high;
							buffer[1] = (byte)low;
							bufferedCount = 2;
							
							count = bufpos - off;
							break;
						}
					}
					
					++count;
				}
				
				if ((last & 0xC0) != 0x80)
				{
					if (bufpos <= off)
					{
						throw new UTFDataFormatException();
					}
					else
					{
						buffer[0] = (byte)high;
						buffer[1] = (byte)low;
						buffer[2] = (byte)last;
						bufferedCount = 3;
						
						count = bufpos - off;
						break;
					}
				}
				
				cbuf[bufpos++] = (char)(((high << 12) & 0xF000) | ((low << 6) & 0xFC0) | (last & 0x3F));
				count -= 2;
			}
			else if ((high & 0xF8) == 0xF0)
			{
				int low;
				if ((++bpos) < rlim) low = (int)(buffer[bpos] & 0xFF);
				else
				{
					low = source.read();
					if (low == -1)
					{
						if (bufpos <= off)
						{
							throw new UTFDataFormatException();
						}
						else
						{
							buffer[0] = (byte)high;
							bufferedCount = 1;
							count = bufpos - off;
							break;
						}
					}
					++count;
				}
				
				if ((low & 0xC0) != 0x80) // trail byte
				{
					if (bufpos <= off)
					{
						throw new UTFDataFormatException();
					}
					else
					{
						buffer[0] = (byte)high;
						buffer[1] = (byte)low;
						bufferedCount = 2;
						
						count = bufpos - off;
						break;
					}
				}
				
				int mid;
				if ((++bpos) < rlim) mid = (int)(buffer[bpos] & 0xFF);
				else
				{
					mid = source.read();
					if (mid == -1)
					{
						if (bufpos <= off)
						{
							throw new UTFDataFormatException();
						}
						else
						{
							buffer[0] = (byte)high;
							buffer[1] = (byte)low;
							bufferedCount = 2;
							
							count = bufpos - off;
							break;
						}
					}
					++count;
				}
				
				if ((mid & 0xC0) != 0x80) // trail byte
				{
					if (bufpos <= off)
					{
						throw new UTFDataFormatException();
					}
					else
					{
						buffer[0] = (byte)high;
						buffer[1] = (byte)low;
						buffer[2] = (byte)mid;
						bufferedCount = 3;
						
						count = bufpos - off;
						break;
					}
				}
				
				int last;
				if ((++bpos) < rlim) last = (int)(buffer[bpos] & 0xFF);
				else
				{
					last = source.read();
					if (last == -1)
					{
						if (bufpos <= off)
						{
							throw new UTFDataFormatException();
						}
						else
						{
							buffer[0] = (byte)high;
							buffer[1] = (byte)low;
							buffer[2] = (byte)mid;
							bufferedCount = 3;
							
							count = bufpos - off;
							break;
						}
					}
					++count;
				}
				
				if ((last & 0xC0) != 0x80) // trail byte
				{
					if (bufpos <= off)
					{
						throw new UTFDataFormatException();
					}
					else
					{
						buffer[0] = (byte)high;
						buffer[1] = (byte)low;
						buffer[2] = (byte)mid;
						buffer[3] = (byte)last;
						bufferedCount = 4;
						
						count = bufpos - off;
						break;
					}
				}
				
				// This is the same code-point split as in the single-char read: for F0 9F 98 80,
				// idx is 1 and the pair is 0xD83D, 0xDE00.
				int idx = (((high << 2) & 0x1C) | ((low >> 4) & 0x03));
										
				if (idx > 0x10) // If it's greater than 16, it's > 0x10FFFF. Beyond Unicode range.
				{
					throw new UTFDataFormatException();
				}
				else
				{
					cbuf[bufpos++] = (char)(0xD800 | ((((idx - 1) << 6) & 0x3C0)) |
						(((low << 2) & 0x3C)) | (((mid >> 4) & 0x03)));
					
					pendingLow = (0xDC00 | (((mid << 6) & 0x3C0)) | ((last & 0x3F)));
					
					// The low surrogate stays owed to the next read when the requested range, which
					// ends at start + len, has no room left for it.
					if (bufpos < start + len)
					{
						cbuf[bufpos++] = (char)pendingLow;
						pendingLow = -1;
						count -= 2;
					}
					else count -= 3;
					continue;
				}
			}
			else
			{
				// Reached for a stray continuation byte 0x80 to 0xBF or a lead byte 0xF8 to 0xFF;
				// like the other failures, it is kept back if chars were already decoded.
				if (bufpos > off)
				{
					buffer[0] = (byte)high;
					bufferedCount = 1;
					count = bufpos - off;
					break;
				}
				throw new UTFDataFormatException();
			}
		}
		
		return count;
	}
	
	public boolean ready()
	{
		// Always false, so callers get no promise that a read will not block.
		return false;
	}
	
	/**
	 * Drops kept-back bytes and any owed surrogate; the underlying stream is not rewound.
	 */
	public void reset()
	{
		bufferedCount = 0;
		pendingLow = -1;
	}
	
	public long skip(long sz) throws IOException
	{
		long rm = sz;
		int read;
		// Skipped chars are decoded into this scratch array, as large as the byte buffer, and then
		// discarded.
		char[] junk = new char[buffer.length];
		do
		{
			long pt = rm;
			if (junk.length < rm) pt = junk.length;
			
			read = read(junk, 0, (int)pt);
			
			// Example: skipping 5000 ASCII chars with the default size takes chunks of 2048, 2048
			// and 904, and stops early if a read returns zero or end of input.
			if (read <= 0)
			{
				break;
			}
			else
			{
				rm -= read;
				
				if (rm <= 0) return (long)(sz - rm);
			}
		}
		while (true);
		
		// nothing more could be read
		return (long)(sz - rm);
	}
}
