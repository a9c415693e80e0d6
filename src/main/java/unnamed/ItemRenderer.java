/*
 * Draws the owning check box's icon for its current state, and passes pointer input straight back
 * to that check box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemRenderer extends Widget {
    private final CheckBox owner;

    ItemRenderer(CheckBox owner) {
        // The byte argument is ignored.
        this(owner, (byte) 0);
    }

    private ItemRenderer(CheckBox owner, byte dummy) {
        this.owner = owner;
    }

    @Override
    public final void onPointer(int width, int height, int type, int event) {
        this.owner.onPointer(width, height, type, event);
    }

    @Override
    protected final void paintContent(Graphics g) {
        Cursor s = CheckBox.getStateIcons(this.owner)[CheckBox.stateIndexOf(this.owner)];
        // When the current state has no icon, nothing is drawn.
        if (s != null) {
            s.screen.paintTileAligned(g, s.index, 0, 0, 20);
        }
    }
}
