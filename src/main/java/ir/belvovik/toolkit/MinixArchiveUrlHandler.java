/*
 * Opens the resources named by location strings. "content:" returns the rest of the string as
 * UTF-8 bytes. "secure:" opens the rest as a URL and wraps the stream in a SecureInputStream. Any
 * other location, with or without an "archive:" prefix, is looked up in the midlet's archives in
 * order. supports accepts "content:", "secure:" and bare names with neither ':' nor '/'.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.ProtocolHandler;
import ir.belvovik.net.URL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ResourceSource;
import unnamed.SecureInputStream;

/**
 * URL handler for inline content, secure remote data and archive resources.
 */
public class MinixArchiveUrlHandler implements ProtocolHandler {

    /**
     * Create a new and already connected InputStream instance for the
     * specified URL.
     */
    @Override
    public final InputStream open(String location) throws IOException {
    	 // A null location, a secure URL whose stream is null, or a resource no archive has all
    	 // end in a null return.
    	 if (location != null) {
    		 if (location.startsWith("content:")){
    			 String c = location.substring("content:".length());
                 byte[]  buffer = null;
                 try {
                    buffer = c.getBytes("UTF-8");
                 } catch (Exception ex) { }
                 return new ByteArrayInputStream(buffer);
    		 }else
             // Fetch data from remote location.
    		if (location.startsWith("secure:")) {
                InputStream in = new URL(location.substring("secure:".length())).openStream();
                if (in != null) {
                    return new SecureInputStream(in);
                }

            } else {

                // Fetch data from archive.
                String resource;
                if (location.startsWith("archive:")) {
                    resource = location.substring("archive:".length());
                } else {
                    resource = location;
                }
                
                ResourceSource[] archive = Midlet.instance.getArchives();
                // Null archive slots are skipped, and the first archive that yields a stream wins,
                // so earlier archives shadow later ones with the same name.
                for (int i=0; i<archive.length; i+=1) {
                    if (archive[i] != null) {
                        InputStream in = archive[i].openResource(resource);
                        if (in != null) {
                            return in;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final boolean supports(String location) {
        // Example: "logo.png" is accepted, while "img/logo.png" and "archive:logo.png" are not,
        // even though open handles the archive form.
        return (location.startsWith("content:") ||
        		location.startsWith("secure:") ||
        		        (location.indexOf(":") == -1 && location.indexOf("/") == -1));
    }

}
