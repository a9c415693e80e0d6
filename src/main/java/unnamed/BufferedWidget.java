package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Widget that paints its background and "STAGE" skin into an off-screen
 * image and lays all children over the stage area.
 */
public final class BufferedWidget extends Widget {

    private Image buffer;

    /**
     * Comes from setTheme. When null, children get the whole widget.
     */
    private BorderedElement stage = null;

    public BufferedWidget(BorderedElement stage) {}

    /**
     * Recreates the buffer for the current size, or drops it if the widget
     * is empty.
     */
    public final void rebuildBuffer() {
    	if ((getWidth() > 0) && (getHeight() > 0)) {
    		final Rectangle r = getContentBounds();
    		// The buffer has the size of the content area, not the full bounds.
    		buffer = Image.createImage(r.getWidth(), r.getHeight());
	    		final Graphics g = buffer.getGraphics();
	    		if ((getBackgroundColor() & 0xFF000000)!=0) {

		    		g.setColor(getBackgroundColor());
		    		g.fillRect(0, 0, getWidth(), getHeight());
	    		}
				if (stage != null) {
	    			stage.paint(g, 0, 0, r.getWidth(), r.getHeight());
	    		}
    	}
    	else {buffer = null;}
    }

    @Override
    public final void onEvent(final int eventId, final Object data) {

		// Only the layout event is handled. Other events are ignored.
		switch (eventId) {

		    case 8:

				final Rectangle r = this.computeStageBounds();
				// Every child gets the same stage rectangle, so children are stacked on top of
				// each other.
				for (int i = 0; i < getChildCount(); ++i) {

					getChild(i).setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
				}

				// Rebuilt on every layout event. An empty size drops the buffer instead.
				rebuildBuffer();
				break;
		    default:
				break;
		}
	}

    @Override
    public final void setTheme(final ResourceManager theme) {
    	// The stage skin is read before super.setTheme stores the theme.
    	this.stage = theme.getFont("STAGE");
    	super.setTheme(theme);
    }

    /**
     * Draws the buffered background.
     */
    @Override
    protected final void paintContent(final Graphics g) {

    	if (buffer != null) {
    		final Rectangle r = this.getContentBounds();
    		g.drawImage(buffer, r.getX(), r.getY(),0);
    	}
    }

    /**
	 * Computes the area available for the children, mirrored for
	 * right-to-left.
	 *
	 * @return The stage Child Rectangle.
	 */
	public final Rectangle computeStageBounds() {

	    Rectangle stageBounds =  this.stage == null ? new Rectangle (0, 0, getWidth(), getHeight()) : this.stage.insetBounds(this.getContentBounds());
	    // Mirrored for right-to-left. With width 100, a stage at x 10 with width 60 moves to x 30.
	    return isRightToLeft() ? new Rectangle(getWidth() - stageBounds.getWidth() - stageBounds.getX(), stageBounds.getY(), stageBounds.getWidth(),
	    		stageBounds.getHeight()) : stageBounds;
	}
}
