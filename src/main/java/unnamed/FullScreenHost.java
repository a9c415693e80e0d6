/*
 * Wraps a blank canvas switched to full-screen mode so that its size and pointer support can be
 * queried. supports reports true for every feature.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class FullScreenHost {
    private Canvas canvas;

    public FullScreenHost() {
        this.canvas = new BlankCanvas(this);
        this.canvas.setFullScreenMode(true);
    }

    /**
     * The size is read from the canvas on each call rather than stored.
     */
    public final Size getSize() {
        return new Size(this.canvas.getWidth(), this.canvas.getHeight());
    }

    public final boolean hasPointerEvents() {
        return this.canvas.hasPointerEvents();
    }

    public boolean supports(String feature) {
        return true;
    }
}
