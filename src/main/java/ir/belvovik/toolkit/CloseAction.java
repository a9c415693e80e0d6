/*
 * Close-button listener for a layout chooser: any event calls LayoutChooser.close, which hides the
 * chooser and fires its "close" state change.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class CloseAction implements EditorListener {

    CloseAction(LayoutChooser owner) {
        this.owner = owner;
    }
    final private LayoutChooser owner;

    @Override
    public final void onEvent(Pair data) {
        LayoutChooser.close(owner);
    }
}
