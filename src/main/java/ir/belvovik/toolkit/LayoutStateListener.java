/*
 * Passes a toggle's "State" change to LayoutChooser.selectLayout, using the button's text as the
 * layout name; this works because LayoutChooser labels each button with its layout name.
 */
package ir.belvovik.toolkit;

import unnamed.CheckBox;
import unnamed.StateListener;

final class LayoutStateListener implements StateListener {

    final private LayoutChooser owner;

    LayoutStateListener(LayoutChooser owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(Object source, String property) {
        if ("State".equals(property)) {
            LayoutChooser.selectLayout(owner, ((CheckBox) source).getText());
        }
    }
}
