/*
 * Shows the held TransferForm's transfer page on every editor event, without looking at the event
 * pair.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class TransferPageListener
  implements EditorListener
{
  private final TransferForm pager;
  
  TransferPageListener(TransferForm pager)
  {
    this.pager = pager;
  }
  
  @Override
  public final void onEvent(Pair event)
  {
    this.pager.showTransferPage();
  }
}
