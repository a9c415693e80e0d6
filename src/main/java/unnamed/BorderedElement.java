/*
 * Base for frame decorations: it holds fixed insets and an integer style, and its paint does
 * nothing so subclasses can override it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BorderedElement {
    
    private Insets insets;
    private int style;

    public BorderedElement(Insets insets) {
        // Insets are required because insetBounds dereferences them on every call.
        if (insets == null) {
            throw new IllegalArgumentException((String) null);
        }
        this.insets = insets;
    }

    public int getStyle() {
        return this.style;
    }

    public void paint(Graphics g, int x, int y, int width, int height) {
    }

    /**
     * The result is relative to the box's own origin, not its x/y. For a 100x40 box with 2-pixel
     * insets it gives (2, 2, 96, 36).
     */
    public Rectangle insetBounds(Rectangle bounds) {
        return new Rectangle(insets.left, insets.top, bounds.getWidth()
                - insets.right - insets.left, bounds.getHeight() - insets.top - insets.bottom);
    }

    public Insets getInsets() {
        return this.insets;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
