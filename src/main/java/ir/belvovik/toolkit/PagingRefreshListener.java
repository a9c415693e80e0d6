package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class PagingRefreshListener
  implements EditorListener
{
  private final TransferForm pager;
  
  PagingRefreshListener(TransferForm paramTransferForm)
  {
    this.pager = paramTransferForm;
  }
  
  @Override
  public final void onEvent(Pair paramPair)
  {
    this.pager.showTransferPage();
  }
}
