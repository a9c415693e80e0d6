/*
 * State listener that asks its ToolkitForm to hide the menu when a "close" change arrives, as
 * fired by LayoutChooser.close; other properties are ignored.
 */
package ir.belvovik.toolkit;

import unnamed.StateListener;

final class CloseListener implements StateListener {

    final private ToolkitForm owner;

    CloseListener(ToolkitForm owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(Object source, String property) {
        if ("close".equals(property)) {
            owner.hideMenu();
        }
    }
}
