/*
 * While the owner is enabled, or the cursor is still showing, each run flips cursor visibility and
 * refreshes, so a disabled field ends with the cursor hidden.
 */
package unnamed;

final class CaretBlinkTask implements Runnable {
    private final TextInputField owner;

    CaretBlinkTask(TextInputField owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (TextInputField.isEnabled(owner) | TextInputField.isCursorVisible(owner)) {
            TextInputField.setCursorVisible(owner, !TextInputField.isCursorVisible(owner));

            TextInputField.refresh(owner);
        }
    }
}
