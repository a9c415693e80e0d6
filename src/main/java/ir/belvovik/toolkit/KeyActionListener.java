package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;
import unnamed.Popup;

/**
 * EditorListener used to trigger key callbacks in response to
 * action events.
 */
final class KeyActionListener implements EditorListener {
    private final Midlet midlet;
    private final String okLabel;
    private final String okAction;
    private final String cancelLabel;
    private final String cancelAction;

    KeyActionListener(Midlet midlet, String okLabel, String okAction, String cancelLabel, String cancelAction) {
        this.midlet = midlet;
        this.okLabel = okLabel;
        this.okAction = okAction;
        this.cancelLabel = cancelLabel;
        this.cancelAction = cancelAction;
    }

    @Override
    public final void onEvent(Pair event) {
        // The event's second item is matched against the ok label first, then the cancel label.
        // Null actions are skipped. The popup in the first item is always hidden, even when
        // nothing matches.
        if (event.getSecond().equals(this.okLabel) && this.okAction != null) {
            this.midlet.processAction(this.okAction);
        } else if (event.getSecond().equals(this.cancelLabel) && this.cancelAction != null) {
            this.midlet.processAction(this.cancelAction);
        }
        ((Popup) event.getFirst()).setVisible(false);
    }
}
