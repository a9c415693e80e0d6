/*
 * Forwards every editor event to the form it was built with by calling its showTransferPage,
 * ignoring the event's contents.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

/**
 * EditorListener used to forward actions to SendSmsForm.showTransferPage().
 */
final class ActionForwarder implements EditorListener {
    private final SendSmsForm form;

    ActionForwarder(SendSmsForm sendSmsForm) {
        this.form = sendSmsForm;
    }

    @Override
    public final void onEvent(Pair event) {
        this.form.showTransferPage();
    }
}
