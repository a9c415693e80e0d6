/*
 * Canvas whose paint draws nothing; the host argument is not stored.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas {
	BlankCanvas(FullScreenHost host) {
	}

	protected final void paint(Graphics g) {
	}
}
