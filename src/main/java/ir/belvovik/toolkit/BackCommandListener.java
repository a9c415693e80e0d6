/*
 * Listener that answers every event by issuing the midlet's "back" command with a null argument.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class BackCommandListener
  implements EditorListener
{
  BackCommandListener(BasePanel owner) {}
  
  @Override
  public final void onEvent(Pair event)
  {
    Midlet.instance.doCommand("back", null);
  }
}
