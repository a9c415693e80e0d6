/*
 * Opens an option popup attached to the owning combo at offset 0,0 on any event, but only when the
 * combo has at least one item.
 */
package unnamed;

final class ClickHandler implements EditorListener {

    private final Combo owner;

    ClickHandler(Combo owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Pair event) {
        if ((Combo.readItems(this.owner) != null) && (Combo.readItems(this.owner).length > 0)) {
            new OptionPopup(this.owner).attachTo(this.owner, 0, 0);
        }
    }
}
