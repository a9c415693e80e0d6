/*
 * Draws a rounded rectangle inset from the given area: it fills with the style colour, then
 * outlines with outlineColor, and restores the graphics colour afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RoundRectBox extends BorderedElement {
    private int inset;
    private int outlineColor;
    private int cornerSize;

    public RoundRectBox(int outlineColorARGB, int fillColorARGB,
        int cornerSize, int inset, Insets insets) {
        super(insets);
        this.outlineColor = outlineColorARGB;
        setStyle(fillColorARGB);
        this.cornerSize = cornerSize;
        this.inset = inset;
    }

    @Override
    public final void paint(Graphics g, int x, int y, int width, int height) {
        int oldColor = g.getColor();

        // The arc diameter is twice the corner size; for example, cornerSize 4 gives 8-pixel arcs.
        int arcWidth = cornerSize << 1;
        int arcHeight = arcWidth;

        // Each part is drawn only when its alpha byte is nonzero; Graphics.setColor itself ignores
        // that byte.
        if ((getStyle() & 0xff000000) != 0) {
            g.setColor(getStyle());
            // Width 50 with inset 2 gives 45, so the right edge falls at x+47, two pixels in from
            // the last pixel at x+49.
            g.fillRoundRect(x + inset, y + inset,
                (width - 1) - (inset << 1), (height - 1) - (inset << 1),
                arcWidth, arcHeight);
        }

        if ((outlineColor & 0xff000000) != 0) {
            g.setColor(outlineColor);
            g.drawRoundRect(x + inset, y + inset,
                (width - 1) - (inset << 1), (height - 1) - (inset << 1),
                arcWidth, arcHeight);
        }

        g.setColor(oldColor);
    }
}
