/*
 * Measures and draws text with the device's default font. Alignment follows the bitmap font's flag
 * bits, while fmt, w and trimmed are not read by drawFormattedText.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A {@link TextRenderer} that wraps
 * {@link javax.microedition.lcdui.Font javax.microedition.lcdui.Font}.
 */
public final class SystemFont extends TextRenderer {

    private Font font;

    public SystemFont() {
        font = Font.getDefaultFont();
    }

    @Override
    public final int getLineHeight() {
        return font.getHeight();
    }

    @Override
    public final int getStringWidth(String str) {
        return font.stringWidth(str);
    }

    @Override
    public final int getCaretOffset(String str, int index, boolean rtl) {
        // The caret offset is the width of the first index characters, and rtl is ignored. Because
        // substring is used, an index outside 0 to the length throws.
        return getStringWidth(str.substring(0, index));
    }

    @Override
    public final void drawFormattedText(Graphics g, String text, Attribute[] fmt, int w, int ox, int oy, boolean trimmed, int align, boolean rtl) {
        int h;
        h = font.getHeight();
        int sw;
        // Trace for right-to-left: with anchor 0 the text is drawn at ox - sw and so ends at ox;
        // with bit 8 ox gains sw first, so the text starts at the given ox.
        if (!rtl && (align & 0x2b) <= 0) {
            sw = 0;
        } else {
            sw = getStringWidth(text);
            ox += ((align & 8) > 0) ? ((rtl == true) ? sw : -sw) : (((align & 2) > 0) ? ((rtl == true) ? sw / 2 : -sw / 2) : 0);
            if ((align & 32) > 0) {
                oy -= h;
            } else if ((align & 1) > 0) {
                oy -= h / 2;
            }
        }
        // Anchor 0 is treated by MIDP as TOP|LEFT.
        g.drawString(text, ox + (rtl == true ? -sw : 0), oy, 0);
    }

}
