/*
 * One-line label that starts scrolling when its text is wider than its content area. updateScroll
 * measures the text and, on the switch into scrolling, starts an UpdateLoop thread. That thread
 * reads and changes scrollOffset through the static accessors at the end. paintContent adds the
 * offset to the aligned x. A type-8 event re-runs the check. Key and pointer handling send an
 * empty event only when the label is focusable and focused, and the constructor makes it
 * non-focusable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A widget that renders a single line of text, which scrolls when it
 * is wider than its bounds.
 */
public final class ScrollingLabel
   extends Widget {


	/** The currently rendered text */
	private String text;


	/** Automatic alignment; only 2=CENTER, 4=LEFT, and 8=RIGHT */
	private int alignment;


	/** The horizontal offset added to the text while scrolling. */
	private int scrollOffset;


	/** The width of the text when it's rendered in pixels */
	private int textWidth;


	/** True when it's actually scrolling */
	private boolean scrolling;


	/**
	 * While true, updateScroll measures the text and may start or stop scrolling.
	 */
	private boolean active = true;


	public ScrollingLabel() {
		this("");
	}


	public ScrollingLabel(String text) {
		this(text, 4);
	}


	public ScrollingLabel(String s, int align) {
		this.setFocusable(false);
		this.text = s;
		this.alignment = align;
	}


	private void updateScroll() {
    
    // The width is re-measured only while scrolling or active.
    if (this.scrolling || this.active) {
			this.textWidth = this.getFont().getStringWidth(this.text);
    }
		if (this.active && this.getWidth() > 0) {
			
			if (this.textWidth > this.getContentBounds().getWidth()) {
				
				// A thread starts only on the change from not scrolling to scrolling. The offset
				// begins at half the widget width. Once the text fits, the flag is cleared so that
				// a later overflow starts a new thread.
				if (!this.scrolling) {
					this.scrolling = true;
					this.textWidth = this.getFont().getStringWidth(this.text);
					this.scrollOffset = this.getWidth() / 2;
					new Thread(new UpdateLoop(this, 5, 80)).start();
				}
			}
			else {
				this.scrolling = false;
			}
		}
	}


	@Override
	public final int getPreferredHeight(int width) {
		// Height uses the skin insets, while getPreferredSize uses getInsets.
		return this.getFont().getLineHeight()
					+ this.getSkin().getInsets().top
					+ this.getSkin().getInsets().bottom;
	}


	@Override
	public final Size getPreferredSize() {
		
		Insets p = this.getInsets();
		
		// A null text counts as zero width, so the size is just the insets.
		int w = (this.text == null
					? 0 : this.getFont().getStringWidth(this.text))
					+ p.right + p.left;
		
		int h = this.getFont().getLineHeight() + p.top;
		h += p.bottom;
		
		return new Size(w, h);
		
	}


	public final String getText() {
		return this.text;
	}


	public final void setText(String s) {
		
		if (s == null) {
			throw new IllegalArgumentException("null");
		}
		
		this.text = s;
		// The offset is reset before the overflow check, so new text starts from half the widget
		// width.
		this.scrollOffset = this.getWidth() / 2;
		this.updateScroll();
		this.repaint();
		this.fireStateChanged("Text");
	}


	@Override
	protected final void paintContent(Graphics g) {
    
		Rectangle r = this.getContentBounds();
	
		g.setColor(this.getForegroundColor());
		
			if (this.text != null) {
				
				// Value 2 centres within the content width, 8 right-aligns within it, others go
				// left; negatives clamp to 0. Content 100, text 60, centred: x is 20.
				int x = Math.max(this.alignment
				   == 2
				   ? (r.getWidth()
				   - this.getFont().getStringWidth(this.text))
				   >> 1
				   : this.alignment
				   == 8
				   ? r.getWidth()
				   - this.getFont().getStringWidth(this.text)
				   : 0, 0);
				
				if (this.scrolling) {
					x += this.scrollOffset;
				}
				
				g.setColor(this.getForegroundColor());
				
				if (this.isRightToLeft()) {
				// Right to left mirrors x within the content width. With width 100, r.x 5 and x
				// 20, drawing starts at 75.
				this.getFont().drawText(g, this.text, r.getWidth() - (0 + r.getX()) - x, 
				           r.getY(), true);
				}
				else {
				this.getFont().drawText(g, this.text, x + 0 + r.getX(),
				           r.getY(), false);
				}
			}
		

	}


	@Override
	public final void onKey(int type, int keyCode, int keyChar,
	                                boolean repeat) {
		
		// Key type 2 with char 8 sends an empty event, and only when focusable and focused.
		if (this.isFocusable() && this.hasFocus()) {
			
			switch (type) {
				
				case 2:
					
					switch (keyChar) {
						
						case 8:
							this.sendEmptyEvent();
						
					}
				
			}
		}
		
	}


	@Override
	public final void onPointer(int type, int x,
	                              int y, int detail) {
		
		if (this.isFocusable() && this.hasFocus()) {
			
			switch (type) {
				
				// Pointer type 6 sends an empty event under the same focus condition.
				case 6:
					this.sendEmptyEvent();
			
			}
		}
		
	}


	@Override
	public final void onEvent(int type, Object source) {
		if (type == 8) {
			this.updateScroll();
		}
	}


	/**
	 * Static accessors for the UpdateLoop thread.
	 */
	static boolean isScrolling(ScrollingLabel label) {
		return label.scrolling;
	}


	static int getScrollOffset(ScrollingLabel label) {
		return label.scrollOffset;
	}


	static int getTextWidth(ScrollingLabel label) {
		return label.textWidth;
	}


	static void addScrollOffset(ScrollingLabel label, int d) {
		label.scrollOffset += d;
	}


	static void setScrollOffset(ScrollingLabel label, int v) {
		label.scrollOffset = v;
	}


}
