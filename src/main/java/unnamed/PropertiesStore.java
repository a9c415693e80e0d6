/*
 * Keeps string name/value pairs in a Hashtable, fills it from key=value text, from a bundled
 * resource or through a parser, and writes it back out as text or as one binary RMS record. The
 * RMS path pairs writeString with readString: saveToStore packs every non-excluded entry into
 * record 1 and restoreFromStore reads that record back into the table. Loading and restoring merge
 * into the existing entries, so a repeated key takes the later value. Subclasses can keep keys out
 * of saved records by overriding isExcluded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletBridge;

/**
 *
 * Equivalent to J2SE Properties, with most of methods and properties
 * removed. Entries can also be saved to and restored from an RMS record store.
 * 
 */
public class PropertiesStore {

	/**
	 * Holds only String keys and values, since put rejects nulls and load and restoreFromStore
	 * store only strings.
	 */
	private Hashtable entries = new Hashtable();

	public final PropertiesStore put(String name, String value) {
		if(name == null) throw new IllegalArgumentException("null key");
		if(value == null) throw new IllegalArgumentException("null value");
		entries.put(name, value);
		return this;
	}
	
	public final String toText() {
		StringBuffer builder = new StringBuffer();
    	// Entries come out in Hashtable enumeration order, and nothing is escaped, so a value
    	// containing a newline spans several output lines.
    	for (Enumeration i = entries.keys(); i.hasMoreElements();) {
    		String k = i.nextElement().toString();
    		String v = entries.get(k).toString();
			builder.append(k);
			builder.append('=');
			builder.append(v);
			builder.append('\n');
		}
		return builder.toString();
	}
		
	public final Enumeration keys() {
		return entries.keys();
	}
	
	/**
	 * Loads properties text from a UTF-8 stream.
	 * @throws IOException 
	 */
	public final void loadUtf8(InputStream input) throws IOException {
		load(input, "UTF-8");
	}
	
	/**
	 * Lines starting with a # char are skipped. Values can contain
	 * \n sequences for new lines and \\ sequences for backslashes.
	 * 
	 * @param input stream of Java properties file text  
	 * @param encoding character encoding of the stream
	 * @throws IOException 
	 */	
	public final void load(InputStream input, String encoding) throws IOException {
		if(input == null) throw new IllegalArgumentException("null");
		
        EncodedLineReader reader = new EncodedLineReader(input, encoding);
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("#")) continue;
			// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; lines with no '='
			// or with an empty key (s <= 0) are dropped, and the key is not trimmed.
			int s = line.indexOf('=');
			if (s > 0) {
				String key = line.substring(0, s);
				String value = line.substring(s + 1);
				// Turns the two-character sequence \n into a newline first, then \\ into a single
				// backslash.
				value = TaskRunner.replaceAll(value, "\\n", "\n");
				value = TaskRunner.replaceAll(value, "\\\\", "\\");
				entries.put(key, value);
			}
		}
	}
	
	public final void loadResource(String path) throws IOException {
		if(path == null) throw new IllegalArgumentException("null");
		InputStream input = MIDletBridge.getResourceAsStream(getClass(), path);
		// A missing resource is reported as an argument error rather than an IOException.
		if(input == null) {
			throw new IllegalArgumentException("Path not found: " + path);
		}
		loadUtf8(input);
	}
	
	/**
	 * Returns false here, so saveToStore writes every entry unless a subclass overrides this.
	 */
	protected boolean isExcluded(String key) {
		return false;
	}
	
	public final String get(String key) {
		Object value = entries.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Reads a 16-bit big-endian char count, then two big-endian bytes per char; this must stay
	 * byte-for-byte the inverse of writeString.
	 */
	private static String readString(DataInputStream r) throws IOException {
		int count = r.read() << 8 | r.read();
		char[] buf = new char[count];
		for (int i = 0; i < buf.length; i++) {
			int val = r.read() << 8 | r.read();
			buf[i] = (char) val;
		}
		return new String(buf);
	}
	
	/**
	 * Writes the length as two bytes (high, then low) and each char the same way, so "ab" becomes
	 * 00 02 00 61 00 62.
	 */
	private static void writeString(OutputStream r, String value) throws IOException {
		char[] buf = value.toCharArray();
		int len = buf.length;
		r.write(len >> 8);
		r.write(len);
		for (int i = 0; i < buf.length; i++) {
			int val = (int)buf[i];
			r.write(val >> 8);
			r.write(val);
		}
	}
	
	public final void parse(InputStream input) {
		// Gives this store to an XmlEntryHandler that the PropertiesParser drives over
		// UTF-8-decoded input; an IOException is printed, not thrown.
		XmlEntryHandler handler = new XmlEntryHandler(this);
		PropertiesParser parser = new PropertiesParser(handler);
		try {
			parser.parse(new Utf8Reader(input));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final boolean contains(String key) {
		return entries.containsKey(key);
	}

	public final boolean restoreFromStore(String storeName) {
		RecordStore store = null;
		DataInputStream reader = null;
		ByteArrayInputStream is = null;
		try {
			// Opens without creating, so a store that was never saved raises
			// RecordStoreNotFoundException, and the method returns true with nothing loaded.
			store = RecordStore.openRecordStore(storeName, false);
			if(store.getNumRecords() > 0) {
				byte[] data = store.getRecord(1);
				if(data != null) {
					is = new ByteArrayInputStream(data);
					reader = new DataInputStream(is);
					// Reads key/value pairs until the record's bytes are used up; only record 1 is
					// read.
					while(reader.available() > 0) {
						entries.put(readString(reader), readString(reader));
					}
					reader.close(); is.close();
					
				}
				else {
					reader = null; is = null;
				}
			} 
		}catch (RecordStoreNotFoundException e) {
			// nothing saved yet
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(reader != null) {
				try{ reader.close(); is.close(); }catch (Exception ex) {}
			}
			if(store != null)  {
                try {
				    store.closeRecordStore();
                } catch (Exception e) {
                }
			}
		}
		return true;
	}

	/**
	 * Returns true only after the record is written; an IOException or RecordStoreException yields
	 * false, and the finally block still closes the streams and the store.
	 */
	public final boolean saveToStore(String storeName) {
		DataOutputStream writer = null;
		ByteArrayOutputStream os = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			os = new ByteArrayOutputStream();
			writer = new DataOutputStream(os);
			
	    	for (Enumeration i = entries.keys(); i.hasMoreElements();) {
	    		Object k = i.nextElement();
	    		if(!isExcluded(k.toString())) {
					writeString(writer, k.toString());
					writeString(writer, entries.get(k).toString());
	    		}
			}

			byte[] data = os.toByteArray();
			// Overwrites record 1 once it exists, so the store keeps a single snapshot instead of
			// growing.
			if(store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			}
			else {
				store.addRecord(data, 0, data.length);
			}
	    	return true;
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			if(writer != null) {
				try{ writer.close(); os.close(); }catch (Exception ex) {}
			}
			if(store != null) {
                try {
				    store.closeRecordStore();
                } catch (Exception ex) {
                }
			}
		}
		return false;
	}
	
}
