/*
 * Decodes a chunked byte stream into characters: a header byte gives each chunk's type and
 * character count, read() returns one character per call and loads the next header when the count
 * runs out, and the array read loops over read().
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A Reader decoding chunk-packed character content from an InputStream
 */
public final class PackedCharReader extends Reader {

    private int type;
    private int base;
    private int chunkLen = 0;
    private boolean even = true;
    private InputStream in;

    public PackedCharReader(InputStream in) {
        this.in = in;
    }

    @Override
    public final void close() throws IOException {
        in.close();
    }

    @Override
    public final int read() throws IOException {
        if (chunkLen <= 0) {
            // chunk header: top two bits hold the type, low six bits the length
            int aType = in.read();
            if (aType == -1) {
                return -1;
            }

            // For header 0x45, type is 1 and chunkLen is 5.
            type = (aType & 0XC0) >> 6;
            chunkLen = (aType & 0X3F);
            if (type == 0) {/*en max char is 255*/

                base = 0;
                even = true;
            } else if (type == 1) {/*ar max char is 1791*/

                base = 0X600;
                even = true;
            }
        }

        /*adjusting the output data*/
        int out;
        // Type 3 takes two bytes per character, low byte first.
        if (type == 3) {
            --chunkLen;
            out = in.read();
            out |= in.read() << 8;
        } else {
            --chunkLen;
            out = in.read();

            // Every other byte has all bits flipped, starting with the first byte after a type 0
            // or 1 header.
            out = even ? out ^ 255 : out;
            even = !even;

            // A space (32) is kept as is; with base 0x600, byte 0x28 becomes 0x628.
            if (out != 32) {
                out = out | base;
            }
        }

        return out;
    }

    @Override
    public final int read(final char cb[], final int off, final int len) throws IOException {
        int cur = off;
        int x = 0;
        for (int i = 0; i < len; i++) {
            if ((x = read()) < 0) {
                // Returns -1 only if end of stream comes before any character.
                return i > 0 ? i : -1;
            }
            cb[cur++] = (char) x;
        }
        return len;
    }
}
