/*
 * Opens the held BasePanel's menu on every editor event; the event pair itself is never read.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class PanelMenuListener
  implements EditorListener
{
  private final BasePanel screen;
  
  PanelMenuListener(BasePanel screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onEvent(Pair event)
  {
    screen.showMenu();
  }
}
