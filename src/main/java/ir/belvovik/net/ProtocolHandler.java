/*
 * Contract for scheme-specific stream openers: supports picks the handler, and open reads from it.
 */
package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

public interface ProtocolHandler {
 
    boolean supports(String url);
    
    InputStream open(String url)
    throws IOException;

}
