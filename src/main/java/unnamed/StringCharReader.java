/*
 * Reader over one String, with mark and reset. The position indexes the text, and the length is
 * taken once at construction. Every read, mark, reset, skip and ready call holds the Reader lock
 * and fails with IOException after close(), which drops the string.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class StringCharReader extends Reader {
    private int markPosition = 0;
    private String text;
    private int length;
    private int position = 0;

    public StringCharReader(String contents) {
        this.text = contents;
        // A null string throws NullPointerException here.
        this.length = contents.length();
    }

    private void ensureOpen() throws IOException {
        if (this.text == null) {
            throw new IOException("Stream closed");
        }
    }

    @Override
    public final void close() {
        this.text = null;
    }

    @Override
    public final void mark(int readAheadLimit) throws IOException {
        if (readAheadLimit < 0) {
            throw new IllegalArgumentException("Read-ahead limit < 0");
        }
        synchronized (this.lock) {
            ensureOpen();
            this.markPosition = this.position;
        }
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read() throws IOException {
        synchronized (this.lock) {
            ensureOpen();
            if (this.position >= this.length) {
                return -1;
            }
            return this.text.charAt(this.position++);
        }
    }

    @Override
    public final int read(char[] cbuf, int off, int len) throws IOException {
        synchronized (this.lock) {
            ensureOpen();
            // The off + len < 0 test catches int overflow of the sum.
            if (off < 0 || off > cbuf.length || len < 0 || off + len > cbuf.length || off + len < 0) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return 0;
            } else {
                if (this.position >= this.length) {
                    return -1;
                }
                // Copies what remains up to len, e.g. length 10, position 7, len 5: 3 chars.
                int n = Math.min(this.length - this.position, len);
                this.text.getChars(this.position, this.position + n, cbuf, off);
                this.position += n;
                return n;
            }
        }
    }

    @Override
    public final boolean ready() throws IOException {
        boolean z;
        synchronized (this.lock) {
            ensureOpen();
            // Always true while open, even at the end of the text.
            z = true;
        }
        return z;
    }

    @Override
    public final void reset() throws IOException {
        synchronized (this.lock) {
            ensureOpen();
            // Returns to the last mark, or to 0 if none was set.
            this.position = this.markPosition;
        }
    }

    @Override
    public final long skip(long n) throws IOException {
        long max;
        synchronized (this.lock) {
            ensureOpen();
            if (this.position >= this.length) {
                max = 0;
            } else {
                // Negative n moves backward but not before 0. E.g. position 5 in length 10: n = -8
                // gives -5, and n = 20 gives 5. At the end of the text the result is 0 whatever n
                // is.
                max = Math.max((long) (-this.position), Math.min((long) (this.length - this.position), n));
                this.position = (int) (((long) this.position) + max);
            }
        }
        return max;
    }
}
