/*
 * Picks a character decoder from the encoding name and adds readLine, which builds a line one
 * character at a time. Every other Reader call goes straight to that decoder.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
  * Reader subclass which reads whole lines of text from an InputStream.
  */
public final class EncodedLineReader extends Reader {
    private Reader reader;

    public EncodedLineReader(InputStream stream, String encoding) {
        super();

        // "UTF-8" and "enc" pick dedicated decoders; any other name, null included, falls back to
        // InputStreamReader with the platform default charset.
        if ("UTF-8".equals(encoding))
            reader = new Utf8Reader(stream);
        else if ("enc".equals(encoding))
            reader = new PackedCharReader(stream);
        else
            reader = new InputStreamReader(stream);
    }

    /**
     * A line ends at LF, and CR is dropped, so "ab\r\n" returns "ab". An empty line returns "",
     * while end of stream returns pending text, or null when nothing is pending.
     */
    public final String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int read = 0;

        while (true) {
            read = reader.read();

            if (read < 0) {
                return (line.length() > 0) ? line.toString() : null;
            } else if (read == 0xa) {
                return line.toString();
            }

            if (read != 0xd) {
                line.append((char) read);
            }
        }
    }

    @Override
    public final void close() throws IOException {
        reader.close();
    }

    @Override
    public final void mark(int readAheadLimit) throws IOException {
        reader.mark(readAheadLimit);
    }

    @Override
    public final boolean markSupported() {
        return reader.markSupported();
    }

    @Override
    public final int read() throws IOException {
        return reader.read();
    }

    @Override
    public final int read(char[] chars, int offset, int length)
        throws IOException {
        return reader.read(chars, offset, length);
    }

    @Override
    public final boolean ready() throws IOException {
        return reader.ready();
    }

    @Override
    public final void reset() throws IOException {
        reader.reset();
    }

    @Override
    public final long skip(long numChars) throws IOException {
        return reader.skip(numChars);
    }
}
