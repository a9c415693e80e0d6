/*
 * Draws a two-pixel bevelled frame, optionally over a filled interior, around any box passed to
 * paint. The fixed 2-pixel insets given to BorderedElement match the two lines drawn on each edge,
 * so insetBounds returns the area inside the frame. A bevelType of 0 paints the top and left edges
 * with the top-left colour pair and the bottom and right edges with the bottom-right pair. Any
 * other value swaps the two pairs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BevelBorder extends BorderedElement {
    private static final Insets BEVEL_INSETS = new Insets(2, 2, 2, 2);
    private int bevelType;
    private int topLeftColor;
    private int innerTopLeftColor;
    private int bottomRightColor;
    private int innerBottomRightColor;

    public BevelBorder(int bevelType, int topLeftColor, int innerTopLeftColor,
            int bottomRightColor, int innerBottomRightColor) {
        super(BEVEL_INSETS);
        this.bevelType=bevelType;
        this.topLeftColor=topLeftColor;
        this.innerTopLeftColor=innerTopLeftColor;
        this.bottomRightColor=bottomRightColor;
        this.innerBottomRightColor=innerBottomRightColor;
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        // The interior is filled only when the top byte of the style is non-zero, so a style such
        // as 0x00FFFFFF leaves it unfilled. The filled rectangle starts inside the 2-pixel frame.
        if ((getStyle() & 0xFF000000) != 0) {
            g.setColor(getStyle());
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        }

        g.setStrokeStyle(Graphics.SOLID);

        if (this.bevelType == 0) {
            // Translating to (x, y) lets every line use box-relative coordinates, and the matching
            // translate(-x, -y) restores the caller's origin. For example, with width 10 the outer
            // top line runs from x=1 to 8 and the right edge sits at x=9.
            g.translate(x, y);
            g.setColor(this.topLeftColor);
            g.drawLine(0, 0, 0, height - 2);
            g.drawLine(1, 0, width - 2, 0);

            g.setColor(this.innerTopLeftColor);
            g.drawLine(1, 1, 1, height - 3);
            g.drawLine(2, 1, width - 3, 1);

            g.setColor(this.bottomRightColor);
            g.drawLine(0, height - 1, width - 1, height - 1);
            g.drawLine(width - 1, 0, width - 1, height - 2);

            g.setColor(this.innerBottomRightColor);
            g.drawLine(1, height - 2, width - 2, height - 2);
            g.drawLine(width - 2, 1, width - 2, height - 3);
            g.translate(-x, -y);
        } else {
            // Same frame with the colour pairs swapped. Here the outer top and left lines reach
            // height-1 and width-1, and the bottom and right lines start at 1.
            g.translate(x, y);
            g.setColor(this.bottomRightColor);
            g.drawLine(0, 0, 0, height - 1);
            g.drawLine(1, 0, width - 1, 0);

            g.setColor(this.innerBottomRightColor);
            g.drawLine(1, 1, 1, height - 2);
            g.drawLine(2, 1, width - 2, 1);

            g.setColor(this.topLeftColor);
            g.drawLine(1, height - 1, width - 1, height - 1);
            g.drawLine(width - 1, 1, width - 1, height - 2);

            g.setColor(this.innerTopLeftColor);
            g.drawLine(2, height - 2, width - 2, height - 2);
            g.drawLine(width - 2, 2, width - 2, height - 3);
            g.translate(-x, -y);
        }
    }
}
