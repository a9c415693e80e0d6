package unnamed;

public class Position {

  /**
   * X-coordinate of the position.
   */
  public int x;
  
  /**
   * Y-coordinate of the position.
   */
  public int y;

  /**
   * Widget the position refers to.
   */
  public Widget parent;

  public Position(MainCanvas main) {
  }

  public Position() {
  }

  /**
   * Rebinds this position to widget at the given coordinates; SlidingPane uses it to claim a
   * pressed pointer for itself.
   */
  public final void place(Widget widget, int x, int y) {
    this.parent = widget;
    this.x = x;
    this.y = y;
  }
}
