/*
 * Loads a bitmap font and uses it to measure, wrap and draw text. loadFont must run first: it
 * reads the header, a glyph map of KeyNode entries (each with an isolated form and optional final,
 * initial and medial CharSlot forms) into glyphMap, and then an embedded image that becomes
 * glyphSheet. Every other method turns text into a CharSlot array through TextShaper.shapeText. It
 * then sums the slots' advances, or cuts regions lineHeight pixels tall from the sheet at each
 * slot's sheetX and sheetY. getCaretOffset also adjusts widths using bits of each glyph's code,
 * and wrapTextWithFlag breaks lines at newlines and at the last space that fits.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A {@link TextRenderer} that renders text using a bitmap font.
 * <h1>File Format</h1>
 * The file is read with a {@link java.io.DataInputStream} (big endian).
 * <pre>
 * struct file {
 *     int version;        // must be 1
 *     byte height;
 *     byte reserved;      // ignored
 *     
 *     // character map. last entry is denoted by character 0 (null byte).
 *     struct map {
 *         char ch;
 *         byte code;
 *         chardata isolatedForm;
 *         boolean hasFinal;
 *         chardata finalForm;    // only if hasFinal
 *         boolean hasInitial;
 *         chardata initialForm;  // only if hasInitial
 *         boolean hasMedial;
 *         chardata medialForm;   // only if hasMedial
 *     } repeated until ch == '\0';
 *     
 *     // actual image data
 *     int datasize;
 *     byte data[datasize];
 * };
 * 
 * struct chardata {
 *     char symbol;
 *     char sheetX;
 *     char sheetY;
 *     byte advance;
 *     byte width;
 * };
 * </pre>
 */
public final class BitmapFont extends TextRenderer {

    /**
     * Row height in pixels, read as one unsigned byte at load. Every region cut from the sheet is
     * this tall, and the sheet's height must be a multiple of it; a zero height makes the modulo
     * check in loadFont throw ArithmeticException.
     */
    private int lineHeight;

    /**
     * Maps a Character to its KeyNode and is filled by loadFont. A character that appears twice in
     * the file keeps only its later entry, because Hashtable.put replaces the earlier one.
     */
    protected Hashtable glyphMap;

    /**
     * Decoded from the image bytes at the end of the font file; it is null until loadFont has read
     * them.
     */
    private javax.microedition.lcdui.Image glyphSheet;

    public BitmapFont() {
        glyphMap = new Hashtable();
    }

    /**
     * Draws pre-shaped glyphs one after another from x. For each CharSlot, sheetX and sheetY are
     * the source position in glyphSheet and width is the cut width. attr is not read here.
     */
    private void drawGlyphRun(javax.microedition.lcdui.Graphics g, CharSlot[] graphemes, Attribute[] attr, int x, int y, boolean rtl) {
        // The Graphics color is read here and set back at the end, so callers see the same color
        // after the call.
        int color;
        color = g.getColor();
        int ox;
        // Right-to-left: x is the right edge, so each advance is subtracted before drawing. For
        // example, advances 5 and 7 from x=100 draw glyphs at 95 and then 88.
        if (rtl == true) {
            ox = 0;
            for (int i = 0; i < graphemes.length; i++) {
                ox -= graphemes[i].advance;
                g.drawRegion(glyphSheet,
                        graphemes[i].sheetX,
                        graphemes[i].sheetY,
                        graphemes[i].width,
                        lineHeight,
                        0,
                        (x + ox),
                        y,
                        0);
            }
        } else {
            // Left-to-right: each glyph is drawn at x+ox and then ox grows. For example, advances
            // 5 and 7 from x=10 draw at 10 and 15, and the run ends at 22.
            ox = 0;
            for (int i = 0; i < graphemes.length; i++) {
                g.drawRegion(glyphSheet,
                        graphemes[i].sheetX,
                        graphemes[i].sheetY,
                        graphemes[i].width,
                        lineHeight,
                        0,
                        (x + ox),
                        y,
                        0);
                ox += graphemes[i].advance;
            }
        }
        g.setColor(color);
    }

    @Override
    public final int getLineHeight() {
        return lineHeight;
    }

    @Override
    public final int getStringWidth(String text) {
        // The text is shaped as left-to-right and the advances are summed, so advances 4, 5 and 6
        // give 15. Empty text gives 0.
        char[] chars = text.toCharArray();
        CharSlot[] graphemes = new CharSlot[chars.length];
        TextShaper.shapeText(this, chars, graphemes, null, null, false, false);
        int l = 0;
        for (int i = 0; i < graphemes.length; i++) {
            l += graphemes[i].advance;
        }
        return l;
    }

    @Override
    public final int getCaretOffset(String text, int chars, boolean rtl) {
        // Empty text or a zero count returns 1, not 0.
        if ((text.length() == 0) || chars == 0) {
            return 1;
        }
        // Counts past the end are clamped to the text length, so 9 on "abc" measures all 3
        // characters.
        chars = Math.min(Math.max(0, chars), text.length());
        char[] text2 = text.toCharArray();
        CharSlot[] graphemes = new CharSlot[text2.length];
        TextShaper.shapeText(this, text2, graphemes, null, null, rtl, false);
        int w = 0;
        for (int i = 0; i < chars; i++) {
            w += graphemes[i].advance;
        }
        // The flag bit is 1 in right-to-left mode and 2 otherwise. When the glyph just before the
        // caret carries it, the width is pushed to the far side of the run of flagged glyphs.
        int xmask;
        if (rtl == true) {
            xmask = 1;
        } else {
            xmask = 2;
        }
        if ((graphemes[(chars - 1)].glyph.code & xmask) > 0) {
            int sk = 0;
            // Walks back from the caret and removes each flagged glyph's advance. Advances of
            // bit-8 glyphs gather in sk and are removed only once a flagged glyph lies before
            // them. A glyph with neither bit ends the walk. Trace with codes flagged, 8, flagged
            // before the caret and advances 4, 2, 5 after a plain 3: w goes 14, 9, then 5-2=3.
            for (int i = (chars - 1); i >= 0; i--) {
                if ((graphemes[i].glyph.code & xmask) > 0) {
                    w -= graphemes[i].advance;
                    if (sk > 0) {
                        w -= sk;
                        sk = 0;
                    }
                    continue;
                } else {
                    if ((graphemes[i].glyph.code & 8) > 0) {
                        sk += graphemes[i].advance;
                        continue;
                    }
                }
                break;
            }
            // Moves forward from the caret in the same way, adding flagged advances and any
            // pending bit-8 widths. It stops at a glyph with neither bit, and the last slot is
            // never visited.
            for (int i = chars; i < (graphemes.length - 1); i++) {
                if ((graphemes[i].glyph.code & xmask) > 0) {
                    w += graphemes[i].advance;
                    if (sk > 0) {
                        w += sk;
                        sk = 0;
                    }
                    continue;
                } else {
                    if ((graphemes[i].glyph.code & 8) > 0) {
                        sk += graphemes[i].advance;
                        continue;
                    }
                }
                break;
            }
        }
        return w;
    }

    public final void loadFont(InputStream image) throws IOException {
        if (image == null) {
            throw new IllegalArgumentException("null");
        }
        DataInputStream inp;
        int len;
        byte[] data;
        inp = new DataInputStream(image);
        // The first int must be 1; any other value throws IllegalArgumentException before anything
        // else is read.
        if (inp.readInt() != 1) {
            throw new IllegalArgumentException("vesion of font are not supported");
        }
        // read() gives 0 to 255, or -1 at the end of the stream.
        lineHeight = inp.read();
        // Reserved byte, skipped.
        inp.read();
        KeyNode keyNode;
        while (true) {
            keyNode = new KeyNode();
            keyNode.ch = inp.readChar();
            // A zero character ends the map, and the terminator carries no further fields.
            if ((int) keyNode.ch == '\0') {
                break;
            }
            // Unsigned code byte; getCaretOffset tests its bits 1, 2 and 8.
            keyNode.code = inp.read();
            keyNode.isolatedForm = new CharSlot();
            keyNode.isolatedForm.symbol = inp.readChar();
            keyNode.isolatedForm.sheetX = inp.readChar();
            keyNode.isolatedForm.sheetY = inp.readChar();
            keyNode.isolatedForm.advance = inp.read();
            keyNode.isolatedForm.width = inp.read();
            // Each slot points back at its KeyNode, so shaping and getCaretOffset can read the
            // glyph code.
            keyNode.isolatedForm.glyph = keyNode;
            // Each optional form is present only when its flag is true; missing forms stay null on
            // the KeyNode.
            if (inp.readBoolean() == true) {
                keyNode.finalForm = new CharSlot();
                keyNode.finalForm.symbol = inp.readChar();
                keyNode.finalForm.sheetX = inp.readChar();
                keyNode.finalForm.sheetY = inp.readChar();
                keyNode.finalForm.advance = inp.read();
                keyNode.finalForm.width = inp.read();
                keyNode.finalForm.glyph = keyNode;
            }
            if (inp.readBoolean() == true) {
                keyNode.initialForm = new CharSlot();
                keyNode.initialForm.symbol = inp.readChar();
                keyNode.initialForm.sheetX = inp.readChar();
                keyNode.initialForm.sheetY = inp.readChar();
                keyNode.initialForm.advance = inp.read();
                keyNode.initialForm.width = inp.read();
                keyNode.initialForm.glyph = keyNode;
            }
            if (inp.readBoolean() == true) {
                keyNode.medialForm = new CharSlot();
                keyNode.medialForm.symbol = inp.readChar();
                keyNode.medialForm.sheetX = inp.readChar();
                keyNode.medialForm.sheetY = inp.readChar();
                keyNode.medialForm.advance = inp.read();
                keyNode.medialForm.width = inp.read();
                keyNode.medialForm.glyph = keyNode;
            }
            glyphMap.put(new Character(keyNode.ch), keyNode);
        }
        // Length-prefixed image data; readFully throws EOFException if the stream ends early.
        len = inp.readInt();
        data = new byte[len];
        inp.readFully(data);
        glyphSheet = javax.microedition.lcdui.Image.createImage(data, 0, len);
        // The sheet's height must be a whole number of rows, so 48 pixels passes with lineHeight
        // 12 and 50 fails.
        if (glyphSheet.getHeight() % lineHeight != 0) {
            throw new IllegalArgumentException("Image size is illegal");
        }
        // Closing the DataInputStream also closes the stream that was passed in.
        inp.close();
    }

    @Override
    public final void drawFormattedText(javax.microedition.lcdui.Graphics g, String text, Attribute[] fmt, int w, int ox, int oy, boolean trimmed, int align, boolean rtl) {
        char chars[];
        CharSlot[] graphemes;
        // Empty text draws nothing.
        if (text.length() > 0) {
            int h;
            h = lineHeight;
            // 0x2b covers bits 1, 2, 8 and 32; without right-to-left mode or one of these bits no
            // width is measured and ox and oy are used as given.
            if ((rtl == true) || ((align & 0x2b) > 0)) {
                int sw = getStringWidth(text);
                // Bit 8 anchors the far edge and bit 2 the centre. With width 40 and ox=100 in
                // left-to-right mode, ox becomes 60 or 80. The width is taken from the untrimmed
                // text.
                if ((align & 8) != 0) {
                    ox += ((rtl == false) ? (-sw) : sw);
                } else if ((align & 2) != 0) {
                    ox += ((rtl == true) ? (sw / 2) : (-sw / 2));
                }
                // Bit 32 lifts the text by a full line and bit 1 by half a line.
                if ((align & 32) != 0) {
                    oy -= h;
                } else if ((align & 1) != 0) {
                    oy -= (h / 2);
                }
            }
            chars = text.toCharArray();
            // Only leading and trailing ' ' are cut, so "  ab " becomes "ab". Text made only of
            // spaces is left whole, because start and end keep their defaults.
            if (trimmed) {
                int start = 0, end = chars.length;
                char[] chars1;
                for (int i = 0; i < end; i++) {
                    if (chars[i] != ' ') {
                        start = i;
                        break;
                    }
                }
                for (int i = end - 1; i >= 0; i--) {
                    if (chars[i] != ' ') {
                        end = i + 1;
                        break;
                    }
                }
                chars1 = new char[end - start];
                System.arraycopy(chars, start, chars1, 0, chars1.length);
                chars = chars1;
            }
            graphemes = new CharSlot[chars.length];
            // Drawing passes true as the last shaping flag, while measuring and wrapping pass
            // false.
            TextShaper.shapeText(this, chars, graphemes, null, null, rtl, true);
            if (trimmed) {
                // len adds up the widths of the non-space glyphs, sks counts the spaces, and skl
                // keeps the advance of the last space seen.
                int len = 0;
                int sks = 0, skl = 0;
                for (int i = 0; i < graphemes.length; i++) {
                    if (graphemes[i].symbol != ' ') {
                        len += graphemes[i].advance;
                    } else {
                        sks++;
                        skl = graphemes[i].advance;
                    }
                }
                // justify: spread the remaining width over the spaces
                if (graphemes[graphemes.length - 1].symbol != '\n'
                        || len + (skl * sks) > w) {
                    // (w - len) / sks is integer division done before widening to double, so gaps
                    // are whole pixels. With w=100, len=70 and 4 spaces, each gap is 7 and 2
                    // pixels stay unused. No spaces gives 0, and len > w gives negative gaps.
                    double ski = (sks == 0 ? 0 : ((w - len) / sks));
                    double oxi = 0;
                    if (rtl == true) {
                        // Spaces only move the pen, and no region is drawn for them.
                        for (int i = 0; i < graphemes.length; i++) {
                            CharSlot slot = graphemes[i];
                            if (slot.symbol != ' ') {
                                oxi -= slot.advance;
                            } else {
                                oxi -= ski;
                            }
                            if (slot.symbol != ' ') {
                                g.drawRegion(glyphSheet, slot.sheetX, slot.sheetY, slot.width,
                                        lineHeight, 0,
                                        (int) (ox + oxi),
                                        oy,
                                        0);
                            }
                        }
                    } else {
                        for (int i = 0; i < graphemes.length; i++) {
                            CharSlot slot = graphemes[i];
                            if (slot.symbol != ' ') {
                                g.drawRegion(glyphSheet, slot.sheetX, slot.sheetY, slot.width,
                                        lineHeight, 0,
                                        (int) (ox + oxi),
                                        oy,
                                        0);
                                oxi += slot.advance;
                            } else {
                                oxi += ski;
                            }
                        }
                    }
                    return;
                }
            }
            drawGlyphRun(g, graphemes, null, ox, oy, rtl);
        }
    }

    @Override
    public final String[] wrapTextWithFlag(String text, int width,
            boolean rtl,
            int[] l, boolean trimmed, boolean intendNotification) {
        char chars[];
        CharSlot[] graphemes;
        chars = text.toCharArray();
        graphemes = new CharSlot[chars.length];
        TextShaper.shapeText(this, chars, graphemes, null, null, rtl, false);
        Vector result;
        result = new Vector();
        char c = 0;
        int x, start, escape;
        x = 0;
        // l holds optional starting offsets per line: l[0] for the first line, l[n] for line n; a
        // missing entry means 0.
        x += (((l != null) && (l.length > 0)) ? l[0] : 0);
        start = 0;
        escape = -1;
        int i = 0;
        while (i < graphemes.length) {
            c = chars[i];
            int xi = graphemes[i].advance;
            // When trimmed, every space counts as 2 pixels wide whatever its glyph advance.
            if (trimmed == true && c == ' ') {
                xi = 2;
            }
            if (c == '\n') {
                // A newline ends the line and is included in it unless intendNotification is true.
                result.addElement(new String(chars, start, (i - start) + (intendNotification ? 0 : 1)));
                start = i + 1;
                x = ((l != null) && (l.length > result.size())) ? l[result.size()] : 0;
                escape = -1;
            } else {
                // When a glyph would overflow, the line ends before the last recorded space, or
                // before this glyph if there is none. Trace "ab cd" with advances of 3 and width
                // 10: the space is at 9, and c would reach 12, so "ab" is emitted and " cd"
                // becomes the next line.
                if (x + xi > width) {
                    if (escape >= 0) {
                        result.addElement(new String(chars, start, escape - start));
                        i = escape;
                        // The new line starts at the space; the characters after it are measured
                        // again as the loop goes on.
                        xi = (trimmed == true) ? 2 : graphemes[i].advance;
                    } else {
                        result.addElement(new String(chars, start, i - start));
                    }
                    // The new line starts at its offset from l plus the width of the glyph that
                    // opens it.
                    x = (((l != null) && (l.length > result.size())) ? l[result.size()] : 0) + xi;
                    escape = -1;
                    start = i;
                } else {
                    x += xi;
                }
            }
            // A space is a break point unless it is the first character of the current line.
            if ((c == ' ') && (start != i)) {
                escape = i;
            }
            i++;
        }
        // The remainder is added when it has width or the text ended in a newline, so a final
        // newline produces a trailing empty line. An offset from l alone also makes x positive.
        if ((x > 0) || (c == '\n')) {
            result.addElement(new String(chars, start, i - start));
        }
        // With no lines at all, the result is one empty string.
        if (result.size() == 0) {
            return new String[]{""};
        }
        String str[] = new String[result.size()];
        if (result.size() > 0) {
            for (int t = 0; t < result.size(); t++) {
                str[t] = (String) result.elementAt(t);
            }
        }
        return str;
    }
}
