/*
 * Timer task that counts the form's counter down toward zero, resets it to zero if negative, and
 * refreshes the content view's scroller only once it is zero.
 */
package ir.belvovik.toolkit;

import java.util.TimerTask;

import unnamed.PagedTextView;

final class ScrollTimerTask
  extends TimerTask
{
  private final TransferForm pager;
  
  ScrollTimerTask(TransferForm pager)
  {
    this.pager = pager;
  }
  
  @Override
  public final void run()
  {
    if (TransferForm.getCounter(this.pager) > 0) {
      TransferForm.decrementCounter(this.pager);
    } else if (TransferForm.getCounter(this.pager) < 0) {
      TransferForm.resetCounter(this.pager, 0);
    } else {
      ((PagedTextView)this.pager.getContent()).refreshScroller();
    }
  }
}
