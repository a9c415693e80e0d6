/*
 * Closes the held BasePanel's menu when a state change named close arrives; other property names
 * and the source are ignored.
 */
package ir.belvovik.toolkit;

import unnamed.StateListener;

final class PanelCloseListener
  implements StateListener
{
  private final BasePanel screen;
  
  PanelCloseListener(BasePanel screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onStateChanged(Object source, String property)
  {
    // The constant comes first, so a null property is ignored rather than throwing.
    if ("close".equals(property)) {
      this.screen.closeMenu();
    }
  }
}
