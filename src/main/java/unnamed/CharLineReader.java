/*
 * Reads one newline-terminated line at a time from a Reader into a growable char buffer and
 * records where the first tab falls, so the line splits into text before the tab and text after
 * it. readLine must run first. getLine and getValue then read the buffer it filled, and getLine
 * caches its String until the next readLine.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class CharLineReader {
    private char[] buffer;

    int recordNumber;

    private int pos = -1;

    private String line = new String();

    private int end;

    private boolean ready;

    public CharLineReader(int size) {
        this.buffer = new char[size];
    }

    public final synchronized String getLine() {
        if (!this.ready) {
            // Returns the text before the first tab recorded by readLine, building the String once
            // per line.
            this.line = new String(this.buffer, 0, this.pos);
            this.ready = true;
        }
        return this.line;
    }

    public final synchronized boolean readLine(Reader reader)
            throws IOException {
        int c;

        char[] chars = this.buffer;
        this.pos = -1;
        this.ready = false;
        int i = 0;
        while (true) {
        	 c= reader.read();
            switch (c) {
            case  -1:{
            	 // At end of stream a line counts only if some chars were read. A final line
            	 // without a newline is still reported, while an empty tail gives false.
            	 this.end = i;
                 return (i > 0);
            }
            // The newline itself is not stored. A carriage return (13) gets no special handling
            // and stays in the line.
            case 10:
                this.end = i;
                return true;
            case 9:
                // remember the first tab as the key/value separator
                if (this.pos == -1) {
                    this.pos = i;
                }
            }

            // The buffer doubles when full; for example, a size of 4 grows to 8 when the fifth
            // char arrives.
            if (i == chars.length) {
                char[] grown = new char[i << 1];
                System.arraycopy(chars, 0, grown, 0, i);
                chars = grown;
                this.buffer = grown;
            }
            chars[(i++)] = ((char) c);
        }
    }
    /**
     * The value runs from just past the tab to the line end. For "ab\tcd", pos is 2 and end is 5,
     * giving "cd".
     */
    public final synchronized String getValue() {
        return new String(this.buffer, this.pos + 1, this.end - this.pos - 1);
    }
}
