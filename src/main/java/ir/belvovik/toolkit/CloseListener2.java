package ir.belvovik.toolkit;

import unnamed.StateListener;

final class CloseListener2
  implements StateListener
{
  private final BasePanel screen;
  
  CloseListener2(BasePanel paramBasePanel)
  {
    screen = paramBasePanel;
  }
  
  @Override
  public final void onStateChanged(Object paramObject, String paramString)
  {
    if ("close".equals(paramString)) {
      this.screen.closeMenu();
    }
  }
}
