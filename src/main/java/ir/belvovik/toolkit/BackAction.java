/*
 * Editor listener that hands the "command:back" action to the midlet on every event it receives.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class BackAction implements EditorListener {

    BackAction(ToolkitForm owner) {

    }

    @Override
    public final void onEvent(Pair data) {
        Midlet.instance.processAction("command:back");
    }
}
