package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Pull reader of XML markup. Every call of {@link #getEventType()} moves to the next event.
 * The text that directly follows a start tag belongs to that tag ({@link #getText()} at the
 * START_TAG); other text runs are TEXT events. Whitespace-only text, comments, processing
 * instructions and declarations are skipped. Characters are read one by one with
 * {@link Reader#read()}.
 */
public final class XmlReader {

    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    private final Reader reader;

    /** Look-ahead character, -2 when none is held. */
    private int next = -2;

    private String name;
    private String text;

    /** Attribute names and values of the current start tag, in pairs. */
    private final Vector attributes = new Vector();

    /** Name of the end tag still owed by a self-closing tag. */
    private String pendingEnd;

    public XmlReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * Moves to the next event and returns its type.
     * @return START_TAG, END_TAG, TEXT or END_DOCUMENT
     * @throws IOException on a read error or malformed markup
     */
    public int getEventType() throws IOException {
        attributes.removeAllElements();
        text = null;
        if (pendingEnd != null) {
            name = pendingEnd;
            pendingEnd = null;
            return END_TAG;
        }
        name = null;
        while (true) {
            int c = peek();
            if (c == -1) {
                return END_DOCUMENT;
            }
            if (c != '<') {
                text = readText();
                if (text != null) {
                    return TEXT;
                }
                continue;
            }
            read();
            c = peek();
            if (c == '?' || c == '!') {
                skipMarkup(read());
                continue;
            }
            if (c == '/') {
                read();
                name = readName();
                if (skipSpace() != '>') {
                    throw new IOException("Bad end tag: " + name);
                }
                read();
                return END_TAG;
            }
            name = readName();
            if (readAttributes()) {
                pendingEnd = name;
            } else {
                text = readText();
            }
            return START_TAG;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * @return the text of the current TEXT event, or at a START_TAG the text that directly
     * follows the tag; null if there is none.
     */
    public String getText() {
        return text;
    }

    public int getAttributeCount() {
        return attributes.size() / 2;
    }

    public String getAttributeName(int index) {
        return (String) attributes.elementAt(2 * index);
    }

    public String getAttributeValue(int index) {
        return (String) attributes.elementAt(2 * index + 1);
    }

    private int peek() throws IOException {
        if (next == -2) {
            next = reader.read();
        }
        return next;
    }

    private int read() throws IOException {
        int c = peek();
        next = -2;
        return c;
    }

    private int skipSpace() throws IOException {
        int c;
        while ((c = peek()) != -1 && c <= ' ') {
            read();
        }
        return c;
    }

    /** Reads up to the next '&lt;'; null if the run is empty or whitespace only. */
    private String readText() throws IOException {
        StringBuffer buf = new StringBuffer();
        int c;
        while ((c = peek()) != -1 && c != '<') {
            buf.append((char) read());
        }
        String s = buf.toString();
        return s.trim().length() == 0 ? null : decode(s);
    }

    private String readName() throws IOException {
        StringBuffer buf = new StringBuffer();
        int c;
        while ((c = peek()) > ' ' && c != '>' && c != '/' && c != '=') {
            buf.append((char) read());
        }
        if (buf.length() == 0) {
            throw new IOException(c == -1 ? "Unexpected end of document" : "Bad name at: " + (char) c);
        }
        return buf.toString();
    }

    /**
     * Reads the attributes and the end of a start tag.
     * @return true for a self-closing tag
     */
    private boolean readAttributes() throws IOException {
        while (true) {
            int c = skipSpace();
            if (c == '>') {
                read();
                return false;
            }
            if (c == '/') {
                read();
                if (read() != '>') {
                    throw new IOException("Bad tag: " + name);
                }
                return true;
            }
            String attr = readName();
            if (skipSpace() != '=') {
                throw new IOException("Bad attribute: " + attr);
            }
            read();
            int quote = skipSpace();
            if (quote != '"' && quote != '\'') {
                throw new IOException("Bad attribute value: " + attr);
            }
            read();
            StringBuffer buf = new StringBuffer();
            while ((c = read()) != quote) {
                if (c == -1) {
                    throw new IOException("Unexpected end of document");
                }
                buf.append((char) c);
            }
            attributes.addElement(attr);
            attributes.addElement(decode(buf.toString()));
        }
    }

    /** Skips a comment, a processing instruction or a declaration. */
    private void skipMarkup(int kind) throws IOException {
        int c;
        if (kind == '!' && peek() == '-') {
            // comment: up to "-->"
            int dashes = -1;
            while ((c = read()) != -1) {
                if (c == '>' && dashes >= 2) {
                    return;
                }
                dashes = c == '-' ? dashes + 1 : 0;
            }
        } else {
            while ((c = read()) != -1) {
                if (c == '>') {
                    return;
                }
            }
        }
        throw new IOException("Unexpected end of document");
    }

    /** Replaces the predefined and the numeric character references. */
    private static String decode(String s) {
        int amp = s.indexOf('&');
        if (amp < 0) {
            return s;
        }
        StringBuffer buf = new StringBuffer();
        int from = 0;
        while (amp >= 0) {
            int semi = s.indexOf(';', amp);
            if (semi < 0) {
                break;
            }
            String ent = s.substring(amp + 1, semi);
            int ch = -1;
            if ("lt".equals(ent)) {
                ch = '<';
            } else if ("gt".equals(ent)) {
                ch = '>';
            } else if ("amp".equals(ent)) {
                ch = '&';
            } else if ("quot".equals(ent)) {
                ch = '"';
            } else if ("apos".equals(ent)) {
                ch = '\'';
            } else if (ent.startsWith("#")) {
                try {
                    ch = ent.startsWith("#x") ? Integer.parseInt(ent.substring(2), 16)
                            : Integer.parseInt(ent.substring(1));
                } catch (NumberFormatException e) {
                    // left as written
                }
            }
            if (ch >= 0 && ch <= 0xFFFF) {
                buf.append(s.substring(from, amp)).append((char) ch);
                from = semi + 1;
                amp = s.indexOf('&', from);
            } else {
                amp = s.indexOf('&', amp + 1);
            }
        }
        buf.append(s.substring(from));
        return buf.toString();
    }
}
