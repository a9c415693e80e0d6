package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *
 *	A box drawn with an optional background fill and an optional one-pixel border.
 *	A color is only drawn when its alpha byte is non-zero.
 */
public final class BorderedBox extends BorderedElement
{
	private static final Insets DEFAULT_PADDING = new Insets(2, 2, 2, 2);
	
	private int  borderColor;
	
	public BorderedBox(int colorOfTheBorders)
	{
		super(DEFAULT_PADDING);
		this.borderColor = colorOfTheBorders;
	}
	
	
	/*
	 * @see unnamed.BorderedElement#paint(javax.microedition.lcdui.Graphics, int, int, int, int)
	 */
	@Override
	public final void paint(Graphics g, int x, int y, int w, int h)
	{
		// Drawing uses local coordinates. The matching translate at the end must run, or later
		// painting on g stays offset.
		g.translate(x, y);
		
		if ((getStyle() & 0xFF000000) != 0)
		{
			g.setColor(getStyle());
			g.fillRect(0, 0, w, h);
		}
		
		if ((borderColor & 0xFF000000) != 0)
		{
			g.setColor(borderColor);
			// Lines sit on w - 1 and h - 1 so the border stays inside the w by h area. The top
			// line starts at 1 because the left line already covers the corner.
			g.drawLine(0, 0, 0, h - 1);
			g.drawLine(1, 0, w - 1, 0);
			g.drawLine(0, h - 1, w - 1, h - 1);
			g.drawLine(w - 1, 0, w - 1, h - 1);
		}
		
		g.translate(-x, -y);
	}
}
