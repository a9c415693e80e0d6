/*
 * Loads bundled application resources through the MicroEmulator MIDlet bridge, for res: URLs and
 * for bare absolute paths.
 */
package ir.belvovik.net;

import java.io.InputStream;

import org.microemu.MIDletBridge;

final class ResourceProtocolHandler implements ProtocolHandler {

    @Override
    public final InputStream open(String url) {
        
        if (!url.startsWith("/")) {
            if (url.toLowerCase().startsWith("res:///"))
                url = url.substring("res://".length());
            else
                url = url.substring("res:".length());
        }
        
        return MIDletBridge.getResourceAsStream(getClass(), url);

    }

    @Override
    public final boolean supports(String url) {
        return url.startsWith("res:") || url.startsWith("/");
    }

}
