package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class BackCommandListener
  implements EditorListener
{
  BackCommandListener(BasePanel paramBasePanel1) {}
  
  @Override
  public final void onEvent(Pair paramPair)
  {
    Midlet.instance.doCommand("back", null);
  }
}
