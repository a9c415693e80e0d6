/*
 * Turns widget events into actions stored in each widget's user data. Editor events from non-Combo
 * widgets start an ActionThread. State changes from a checkbox ("State") or a combo ("Value") fill
 * a placeholder in the user data string and pass it to processAction.
 */
package ir.belvovik.toolkit;

import unnamed.CheckBox;
import unnamed.Combo;
import unnamed.EditorListener;
import unnamed.Pair;
import unnamed.StateListener;
import unnamed.TaskRunner;
import unnamed.Widget;

public final class StateChangeHandler implements StateListener, EditorListener {

    @Override
    public final void onEvent(Pair data) {
        // Combos are left out here; their changes come through onStateChanged instead.
        if (!(data.getFirst() instanceof Combo) && data.getFirst() instanceof Widget) {
            Widget widget = (Widget) data.getFirst();
            if (widget.getUserData() != null) {
                final ActionThread actionThread = new ActionThread(StateChangeHandler.this, widget);
                actionThread.start();
            }
        }
    }

    @Override
    public final void onStateChanged(Object source, String property) {
        String action;
        if (!(source instanceof CheckBox) || !"State".equals(property)) {
            if (!(source instanceof Combo) || !"Value".equals(property)) {
                return;
            }
            Combo combo = (Combo) source;
            if (combo.getUserData() == null) {
                return;
            }
            final NamedValue value = (NamedValue) combo.getValue();
            // The selected item's value replaces {#combo_value} in the combo's user data.
            action = TaskRunner.replaceAll(combo.getUserData().toString(), "{#combo_value}", value.value);
        } else {
            CheckBox button = (CheckBox) source;
            if (button.getType() == 0 || button.getUserData() == null) {
                return;
            }
            // Unchecked boxes are ignored, so the {#CHECKED} substitution below always yields
            // "true": user data "a={#CHECKED}" becomes "a=true".
            if (!button.isToggled()) {
                return;
            }
            action = TaskRunner.replaceAll(button.getUserData().toString(), "{#CHECKED}", button.isToggled() ? "true" : "false");
        }
        Midlet.instance.processAction(action);
    }
}
