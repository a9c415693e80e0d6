package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class ScreenRefreshListener
  implements EditorListener
{
  private final BasePanel screen;
  
  ScreenRefreshListener(BasePanel paramBasePanel)
  {
    screen = paramBasePanel;
  }
  
  @Override
  public final void onEvent(Pair paramPair)
  {
    screen.showMenu();
  }
}
