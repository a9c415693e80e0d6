/*
 * Editor listener that calls showMenu on its ToolkitForm for every event it receives.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class ShowMenuAction implements EditorListener {

    final private ToolkitForm owner;

    ShowMenuAction(ToolkitForm owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Pair data) {
        owner.showMenu();
    }
}
