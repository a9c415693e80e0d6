package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Acts like a BufferedReader class, provides the <tt>readLine()</tt> method, to
 * line-by-line read a text stream.
 */
public final class LineReader extends Utf8Reader {

    /**
     * Initiates the stream reader.
     *
     * @param input input stream to be read from.
     */
    public LineReader(InputStream input) {
        super(input);
    }

    /**
     * Reads the next line of text available from this reader. A line is
     * represented by zero or more characters, followed by newline ('\n'), or
     * by reaching the end-of-file (EOF). Carriage return ('\r') characters are
     * skipped. If there is no data left to be read, null is returned.
     *
     * @return a String containing the content of the line, not including any
     * line-termination characters, or <code>null</code> if the end of the
     * stream has been reached
     * @throws IOException If an I/O error occur
     */
    public final String readLine()
            throws IOException {
        // A new buffer is made on each call, so no text carries over between lines.
        final StringBuffer data = new StringBuffer();
        int theCharacter;

        // read all characters from the file
        while (true) {

            // read next character from file
            theCharacter = read();
            
            // check if there is no character to read... in case at least one 
            // character has been read in this line, return it. 
            // otherwise, return null
            if (theCharacter < 0) {
                // A last line without a newline is still returned, and null comes back only when
                // nothing was read. So "a\n" yields "a" and then null, while "a\n\n" yields "a",
                // "" and then null.
                return (data.length() > 0 ? data.toString() : null);
            }

            // check if the character is a carriage-return symbol (\r)... 
            // skip it and move to the next character
            if (theCharacter == '\r') {
                // Carriage returns are dropped anywhere, not only before a newline. So "a\rb\n"
                // reads as "ab", and a lone "\r" does not end a line.
                continue;
            }

            // check if the character is a new-line symbol (\n)... return the 
            // current line, and skip this character
            if (theCharacter == '\n') {
                // An empty line returns "" rather than null, which keeps null for the end of the
                // stream.
                break;
            }

            // yes, append this character to the current line
            data.append((char)theCharacter);
        }
        
        // return the current line
        return data.toString();
    }
}
