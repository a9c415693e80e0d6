/*
 * Wraps a location string and dispatches it to protocol handlers held in a static list shared by
 * all instances. The built-in HTTP and resource handlers come first, handlers added later are
 * tried in registration order, and the record-store handler is consulted last. openStream and
 * readBytes both route through open, which returns the stream of the first handler that claims the
 * URL. Relative URLs are resolved against the directory part of a base.
 */
package ir.belvovik.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class URL implements ProtocolHandler {
 
    /**
     * Replaced wholesale by addHandlers, so the order of this array is the lookup priority.
     */
    private static ProtocolHandler handlers[] = new ProtocolHandler[]{
        new HttpProtocolHandler(),
        new ResourceProtocolHandler(),
    };

    // It claims every url, so it is tried after all the others, registered ones included.
    private static final ProtocolHandler lastHandler = new RecordStoreProtocolHandler();

    private String url;

    public URL(URL base, String remainder) {
        this(base.url, remainder);
    }

    public URL(String url) {
        this((String) null, url);
    }

    public URL(String base, String remainder) {
        if (remainder == null)
            throw new IllegalArgumentException("null");

        // Keeps the base up to and including its last '/', so base "res:/img/a.png" with "b.png"
        // gives "res:/img/b.png"; a base without '/' gives -1 + 1 = 0 and leaves just the
        // remainder.
        if (base != null)
            this.url = base.substring(0, base.lastIndexOf('/') + 1) + remainder;
        else
            this.url = remainder;
    }

    public static void addHandler(ProtocolHandler handler) {
        addHandlers(new ProtocolHandler[]{
                    handler
                });
    }

    public static void addHandlers(ProtocolHandler handler[]) {
        // A larger array is built and swapped in with the new handlers appended, so existing
        // handlers keep precedence.
        ProtocolHandler temp[] = new ProtocolHandler[handlers.length + handler.length];
        System.arraycopy(handlers, 0, temp, 0, handlers.length);
        System.arraycopy(handler, 0, temp, handlers.length, handler.length);
        handlers = temp;
    }

    public final InputStream openStream()
    throws IOException {
        return open(url);
    }

    @Override
    public final InputStream open(String url)
    throws IOException {
        // The first handler whose supports returns true opens the URL; a null result from it is
        // returned as is, and later handlers are not tried.
        for (int i = 0; i < handlers.length; ++i)
            if (handlers[i].supports(url))
                return handlers[i].open(url);

        if (lastHandler.supports(url))
            return lastHandler.open(url);
        
        throw new IllegalArgumentException("Protocol not supported");
    }

    @Override
    public final boolean supports(String url) {
        if (url != null) {
            url = url.toLowerCase();

            for (int i = 0; i < handlers.length; ++i)
                if (handlers[i].supports(url))
                    return true;

            return lastHandler.supports(url);
        }

        return false;
    }

    public final byte[] readBytes()
    throws IOException {

        InputStream is = openStream();
        if (is == null)
            throw new IllegalArgumentException("Stream could not open: " + url);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte buff[] = new byte[1024];
        int count;
        // Copies in 1024-byte chunks until read returns zero or -1.
        while ((count = is.read(buff)) > 0)
            bos.write(buff, 0, count);

        try {
            is.close();
        } catch (Exception e) {
        }

        return bos.toByteArray();
    }

    @Override
    public final String toString() {
        return url;
    }
}
