/*
 * Non-focusable line widget with a fixed preferred size of 3 by 3. It draws a single line in the
 * foreground colour and the current stroke style. The line is horizontal across the content bounds
 * unless orientation is 1, in which case it is vertical.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Separator extends Widget {

  private int orientation;
  private int strokeStyle;

  public Separator(int orientation) {
    this(orientation, 0);
  }

  private Separator(int orientation, int dotted) {
    setFocusable(false);
    this.orientation = orientation;
    strokeStyle = 0;
  }

  @Override
  public final int getPreferredHeight(int defaultWidth) {
    return 3;
  }
  
  @Override
  public final Size getPreferredSize() {
    return new Size(3, 3);
  }

  @Override
  public final void setDirection(int v) {
    // Repaints only when the orientation actually changes.
    if(orientation != v) {
      orientation = v;
      repaint();
    }
  }

  @Override
  protected final void paint(Graphics g) {
    // The old colour is restored at the end so later painting is unaffected.
    int old = g.getColor();
    Rectangle clip = getContentBounds();

    g.setColor(getForegroundColor());
    g.setStrokeStyle(strokeStyle);
    // Any orientation other than 1 draws at half the widget height; orientation 1 draws at x equal
    // to half the content width, so content width 10 gives x 5.
    if(orientation != 1) {
      g.drawLine(clip.getX(), getHeight() / 2, clip.getX() + clip.getWidth(), getHeight() / 2);
    } else {
      g.drawLine(clip.getWidth() / 2, clip.getY(),
                 clip.getWidth() / 2, clip.getY() + clip.getHeight());
    }
    g.setColor(old);
  }

}
