package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper of the protected ("secure") archives and streams. Their format is not decoded, so the
 * first read fails.
 */
public final class SecureInputStream extends WrappingInputStream {

    public SecureInputStream() {
    }

    public SecureInputStream(final InputStream input) {
        super(input);
    }

    @Override
    public int read() throws IOException {
        throw new IOException("protected stream not supported");
    }
}
