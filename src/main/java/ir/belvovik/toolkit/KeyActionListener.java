package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;
import unnamed.Popup;

final class KeyActionListener implements EditorListener {
    private final /**
 * EditorListener used to trigger key callbacks in response to
 * action events.
 */
Midlet midlet;
    private final String argv;
    private final String exitAction;
    private final String ok;
    private final String okAction;

    KeyActionListener(Midlet midlet, String callback, String callbackId, String arg, String arg2) {
        this.midlet = midlet;
        this.argv = callback;
        this.exitAction = callbackId;
        this.ok = arg;
        this.okAction = arg2;
    }

    @Override
    public final void onEvent(Pair argv) {
        // The event's second item is matched against the callback label first, then the ok label.
        // Null actions are skipped. The popup in the first item is always hidden, even when
        // nothing matches.
        if (argv.getSecond().equals(this.argv) && this.exitAction != null) {
            this.midlet.processAction(this.exitAction);
        } else if (argv.getSecond().equals(this.ok) && this.okAction != null) {
            this.midlet.processAction(this.okAction);
        }
        ((Popup) argv.getFirst()).setVisible(false);
    }
}
