package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Resource set described by an INDEX properties file and a tab-separated record list "i". Both are
 * resolved against the base URL and passed through the wrapper when one is given.
 */
public final class ResourceArchive implements ResourceSource
{
	private Hashtable entries = null; // resource labels / chunk loader
	private URL baseUrl;
	
	private PropertiesStore properties;
	private int recordCount;
	
	/**
	 * Opens the archive at the given base URL without a stream wrapper.
	 * 
	 * @param baseUrl the base URL of the archive
	 * @throws IOException if I/O error occurred.
	 */
	public ResourceArchive(URL baseUrl) throws IOException {
		this(baseUrl, null);
	}
	
	/**
	 * Opens the archive at the given base URL.
	 * 
	 * @param archiveBase the base URL of the archive
	 * @param wrapper wraps the raw streams, may be null
	 * @throws IOException if I/O error occurred
	 */
	public ResourceArchive(URL archiveBase, WrappingInputStream wrapper) throws IOException
	{
		this.baseUrl = archiveBase;
		this.properties = new PropertiesStore();
		
		// At first load properties : <version>, <packet_size>, <record_count>
		URL indexUrl = new URL(this.baseUrl, "INDEX");
		InputStream indexInput = null;
		
		try
		{
			indexInput = indexUrl.openStream();
			properties.loadUtf8(wrapper == null ? indexInput : wrapper.wrap(indexInput));
			
			// parsed only to validate them
			Integer.parseInt(properties.get("version"));
			Integer.parseInt(properties.get("packet_size"));
			
			// Exactly this many lines are read from "i". A negative value makes the Hashtable
			// constructor throw.
			this.recordCount = Integer.parseInt(properties.get("record_count"));
			
			// preapre the array
			this.entries = new Hashtable(recordCount);
		}
		finally
		{
			// The catch also absorbs the NullPointerException raised when openStream failed and
			// indexInput is still null, so the original exception propagates.
			try {
				indexInput.close();
			}
			catch (Exception e) {
				// squelch
			}
		}
		
		/////////////////////////////////
		
		final URL recordsURL = new URL(this.baseUrl, "i"); // records index
		InputStream rawInput = null;
		
		try
		{
			rawInput = recordsURL.openStream();
			LineReader in = new LineReader(wrapper == null ? rawInput : wrapper.wrap(rawInput));
			
			for (int k = 0;k < recordCount;k++)
			{
				// Each line needs at least four fields, and a fifth is optional. Fewer fields
				// throw ArrayIndexOutOfBoundsException, and non-numeric ones throw
				// NumberFormatException.
				String[] tokens = TaskRunner.splitChar(in.readLine(), 9); // TAB delimited
				// 0 = label, 1..3 = numeric fields, 4 = optional text
				
				// associated resource
				final ChunkLoader resource = new ChunkLoader(this,
					tokens[0], Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), tokens.length > 4 ? tokens[4] : null);
				
				// A repeated label replaces the earlier entry, so count() can be below
				// record_count.
				entries.put(tokens[0], resource);
			}
			
			// done
		}
		finally
		{
			try
			{
				rawInput.close();
			}
			catch (Exception err)
			{
				// squelch
			}
		}
	}
	
	static URL baseUrlOf(ResourceArchive archive)
	{
		return archive.baseUrl;
	}
	
	/**
	 * Provides the number of entries.
	 * 
	 * @return the number of entries being stored
	 */
	public final int count()
	{
		return entries.size();
	}

	@Override
	public final URL getBaseUrl()
	{
		return baseUrl;
	}
	
	/**
	 * Retrieves a resource based on its name.
	 * 
	 * @param name the name of the resource
	 * @return the resource stream, or null if the requested
	 * resource is not found between the entries.
	 */
	@Override
	public final InputStream openResource(String name) // public view of the contents
	{
		ChunkLoader res = (ChunkLoader)entries.get(name);
		
		// Each call returns a new stream over the entry.
		return res == null? null : new EntryStream(this, res);
	}
	
	/**
	 * Provides the label stored for the named entry, or null if there is no such entry.
	 */
	@Override
	public final String resolvePath(String name)
	{
		ChunkLoader res = (ChunkLoader)entries.get(name);
		
		return res == null ? null : ChunkLoader.getLabel(res); 
	}
	
	/**
	 * Names of the entries collected.
	 * 
	 * @return labels of the resoures available.
	 */
	public final Enumeration keys() {
		return entries.keys();
	}
	
	/// other modules:
	
	@Override
	public final String lookup(String propertyLabel) {
		return properties.get(propertyLabel);
	}
}
