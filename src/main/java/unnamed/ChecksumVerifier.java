package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pass-through wrapper of archive metadata: hands out the bytes of the wrapped stream as they are
 * and verifies nothing. One instance may wrap several streams in turn.
 */
public final class ChecksumVerifier extends WrappingInputStream {

    // No initializer: the super constructor may call wrap() before field initializers run.
    private InputStream input;

    @Override
    public WrappingInputStream wrap(final InputStream input) {
        this.input = input;
        return this;
    }

    @Override
    public int read() throws IOException {
        return input.read();
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
