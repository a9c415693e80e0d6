/*
 * Paints two filled triangles, one above and one below a horizontal line that spans the full
 * width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class UpArrowIcon extends Widget {


	UpArrowIcon(SelectionPanel parent) {
		this(parent, (byte) 0);
	}


	@Override
	protected final void paintContent(Graphics g) {
	
		// centerY is (height - 3) / 2, so a height of 15 gives 6.
		int centerY = ((this.getHeight()-3) >> 1);
		// Top
		g.fillTriangle(0, centerY, centerY, 0, this.getHeight(), centerY);
		g.drawLine(0, centerY+1, this.getWidth(), centerY+1);
		// Bottom
		g.fillTriangle(0, centerY+3, centerY, this.getHeight(), this.getHeight(), centerY+3);
	
	}


	private UpArrowIcon(SelectionPanel s, byte unused) {
		
	}
}
