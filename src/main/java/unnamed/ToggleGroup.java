package unnamed;

import java.util.Vector;

/**
 * A group of check boxes to act as radio buttons
 */
public final class ToggleGroup implements StateListener {

    /**
     * A vector of the group's check boxes
     */
    private Vector members = new Vector();

    /**
     * Adds a new check box to the group
     * @param key the check box to register
     */
    public final void addKey(final CheckBox key) {
        // The group listens to each box it holds, so adding one box twice lists it twice.
        members.addElement(key);
        key.addListener(this);
    }

    /**
     * Called when the state of a check box in the group changes; when one
     * becomes toggled all the other members are reset.
     * @param source The source of this action, this is typically the object
     * that was changed
     * @param state the new state name
     */
    @Override
    public final void onStateChanged(final Object source, final String state) {
        // Only a box becoming toggled resets the others through setChecked(false). A box being
        // untoggled changes nothing.
        if ("State".equals(state)) {
            final CheckBox key = (CheckBox) source;
            if (key.isToggled()) {
                for (int i = 0; i < members.size(); i++) {
                    // Members are compared with equals, not identity.
                    if (!members.elementAt(i).equals(key)) {
                        ((CheckBox) members.elementAt(i)).setChecked(false);
                    }
                }
            }
        }
    }
}
