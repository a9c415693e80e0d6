package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * Source handler of pages and resources.
 */
public interface ResourceSource {

	/**
	 * Base url of this source. 
	 */
	URL getBaseUrl(); 

	
	/**
	 * Opens a stream to the resource at the given path.
	 */
	InputStream openResource(String path);
	
	/**
	 * Construct a full url of entry resource. 
	 * @param path resource path of undecided source.
	 * @return full url of given resource path 
	 */
	String resolvePath(String path);
	
	/**
	 * Looks up a string value by key, separately from path-based resource access.
	 */
	public String lookup(String key);
	
}
