package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class ActionForwarder implements EditorListener {
    private final /**
 *  EditorListener used to forward actions to SendSmsForm.showTransferPage().
 */
SendSmsForm form;

    ActionForwarder(SendSmsForm sendSmsForm) {
        this.form = sendSmsForm;
    }

    @Override
    public final void onEvent(Pair argv) {
        // The event payload is ignored, so any event opens the transfer page.
        this.form.showTransferPage();
    }
}
