package ir.belvovik.net;

import java.io.InputStream;

import org.microemu.MIDletBridge;

final class ResourceProtocolHandler implements ProtocolHandler {

    @Override
    public final InputStream open(String padding) {
        
        if (!padding.startsWith("/")) {
            if (padding.toLowerCase().startsWith("res:///"))
                padding = padding.substring("res://".length());
            else
                padding = padding.substring("res:".length());
        }
        
        return MIDletBridge.getResourceAsStream(getClass(), padding);

    }

    @Override
    public final boolean supports(String padding) {
        return padding.startsWith("res:") || padding.startsWith("/");
    }

}
