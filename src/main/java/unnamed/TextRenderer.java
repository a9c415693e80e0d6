package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An abstraction for a font class used to measure and draw text
 */
public abstract class TextRenderer {

    /**
     * Gets the height of the line
     * @return the height of the line
     */
    public abstract int getLineHeight();

    /**
     * Gets the width of the string in pixels
     *
     * @param str the string to measure
     * @return the width of the string in pixels
     */
    public abstract int getStringWidth(final String str);

    /**
     * Gets the pixel offset of the caret placed after the first characters of the string
     *
     * @param str the string to measure
     * @param index the number of characters before the caret
     * @return the offset of the caret in pixels
     */
    public abstract int getCaretOffset(final String str, final int index, boolean rtl);

    /**
     * Simple Method for drawing text at a certain location.
     * @param g the Graphics object to paint on
     * @param str the string to draw
     * @param x the x location
     * @param y the y location
     * @param dir the location's heading direction
     *
     * */
    public final void drawText(final Graphics g, final String str, final int x, final int y, final boolean dir) {
        // Width -1 with wrapping off keeps the text on one line with no style container. Flags 20
        // are Graphics.TOP | Graphics.LEFT, so x and y name the top-left corner.
        drawFormattedText(g, str, null, -1, x, y, false, 20, dir);
    }

    /**
     * Simple Method for drawing text at a certain location with the given
     * drawing flags.
     * @param g the Graphics object to paint on
     * @param str the string to draw
     * @param x the x location
     * @param y the y location
     * @param dir the location heading direction
     * @param limit the drawing flags passed on to the formatted drawing
     * */
    public final void drawTextLimited(final Graphics g, final String str, final int x, final int y, final boolean dir, final int limit) {
        // Same single-line drawing as drawText, except the caller's flags replace the fixed 20.
        drawFormattedText(g, str, null, -1, x, y, false, limit, dir);
    }

    /**
     * Draw a formatted text onto the graphics context in the given limits
     *
     * @param g the graphics context to draw on
     * @param text the text to draw
     * @param container the style container to govern the text metrics
     * @param width the maximum width to run the text within or 0 for no
     * limitation
     * @param xPos the position of the text
     * @param yPos the position of the text
     * @param wrap if true, then text wraps inside the limits, otherwise the
     * text draws on a single line
     * @param limit the drawing flags
     */
    public abstract void drawFormattedText(final Graphics g, final String text,
            final Attribute[] container, final int width, final int xPos, final int yPos,
            final boolean wrap, final int limit, final boolean isRTL);

    /**
     * Wrap the provided string using the current font so it fits in the given
     * width
     *
     * @param s the string to wrap
     * @param wrappingWidth the width for wrapping
     * @param dir the location's heading direction
     * @param wrapPoints an output parameter that will include the index of the
     * strings where the text is wrapped
     * @param html whether the text should be parsed for html command escape characters
     * @return the wrapped string, array of strings where each line returned as
     * an entry in the array
     */
    public final String[] wrapText(final String s, final int wrappingWidth,
            final boolean dir, final int[] wrapPoints, final boolean html) {
        // Always passes true as the flag; callers needing another value use wrapTextWithFlag.
        // wrapPoints is filled as an output while wrapping.
        return wrapTextWithFlag(s, wrappingWidth, dir, wrapPoints, html, true);

    }

    /**
     * Wrap the provided string using the current font so it fits in the given
     * width
     *
     * @param s the string to wrap
     * @param wrappingWidth the width for wrapping
     * @param dir the location's heading direction
     * @param returnPoints an output parameter for the indexes where the text is wrapped
     * @param html whether the text should be parsed for html command escape characters
     * @param output the flag passed on to the wrapping
     * @return the wrapped string, array of strings where each line returned as
     * an entry in the array
     */
    public String[] wrapTextWithFlag(final String s,
            final int wrappingWidth, final boolean dir, final int[] returnPoints,
            final boolean html, boolean output) {
        // Wrapping is done by TaskRunner, with this renderer measuring the text, so subclasses
        // change wrapping by overriding this method.
        return TaskRunner.wrapText(s, this, wrappingWidth, returnPoints, output);
    }
}
