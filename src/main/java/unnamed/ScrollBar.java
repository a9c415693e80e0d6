package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scroll bar element to be drawn on the side of an overflowing screen
 */
public final class ScrollBar extends Widget {

    /**
     * The actual scroll bar in the current control is a simple box
     */
    private BorderedElement thumb;
    /**
     * The orientation of the scrollbar (1 for vertical, otherwise horizontal)
     */
    private int orientation;
    /**
     * The start of the displayed range
     */
    private int start;
    /**
     * The length of the range displayed
     */
    private int length;
    
    /**
     * The thickness of the scroll bar in pixels
     */
    private int thickness;
    /**
     * The total scrollable size
     */
    private int total = 1;

    /**
     * Creates a new hidden vertical scroll bar
     * @param orientation not used
     */
    public ScrollBar(final int orientation) {
        // orientation starts at 0, so setDirection(1) differs and lays the bar out. The bar stays
        // hidden until its owner shows it.
        super();
        this.setFocusable(false);
        this.setDirection(1);
        updateTheme();
    }

    /**
     * Returns a square size with the bar's thickness on both sides
     *
     * @return the dimensions in the form of a Size object
     */
    @Override
    public final Size getPreferredSize() {
        // thickness stays 0 until setTheme runs.
        return new Size(thickness, thickness);
    }

    /**
     * Sets the orientation of the bar and lays it out again on change
     *
     * @param direction 1 for vertical, otherwise horizontal
     */
    @Override
    public final void setDirection(int direction) {
        if (orientation != direction) {
            this.orientation = direction;
            relayout();
        }
    }

    /**
     * All three values share one unit, such as content pixels. total must not be 0, because
     * painting divides by it.
     */
    public final void setScrollRange(int offset, int length, int total) {
        this.start = offset;
        this.length = length;
        this.total = total;
        repaint();
    }

    @Override
    public final void setTheme(final ResourceManager theme) {
        this.thumb = theme.getFont("SCROLL");
        final Integer thickness = theme.getIntegerValue("SCROLL-THICKNESS");
        // Without a theme entry the bar is 3 px thick.
        this.thickness = thickness == null ? 3 : thickness.intValue();
    }

    @Override
    protected final void paintContent(Graphics onCtx) {
        int width = getWidth();
        int height = getHeight();
        onCtx.setColor(getForegroundColor());
        if (orientation == 1) {
            // Multiply before dividing to keep integer precision. A 100 px view of 400 px content
            // on a 100 px bar gives a 25 px thumb. A start of 200 puts it at y 50.
            int barHeight = length * height / total;
            int y1 = start * height / total;
            // getFont never returns null, so thumb is null only before setTheme has run.
            if (thumb == null) {
                onCtx.fillRect(0, y1, width, barHeight);
            } else {
                thumb.paint(onCtx, 0, y1, width, barHeight);
            }
        } else {
            int barWidth = length * width / total;
            int offset = start * width / total;
            if (thumb == null) {
                onCtx.fillRect(offset, 0, barWidth, height);
            } else {
                thumb.paint(onCtx, offset, 0, barWidth, height);
            }
        }
    }
}
