package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

public interface ProtocolHandler {
 
    boolean supports(String padding);
    
    InputStream open(String padding)
    throws IOException;

}
