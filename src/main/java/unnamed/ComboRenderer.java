package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Renderer widget for CheckBox type.
 */
final class ComboRenderer extends Widget {


    private final CheckBox owner;
    
    
    
    /**
     * Initializes the combo-renderer.
     * @param owner combo-box.
     */
    ComboRenderer(final CheckBox owner) {
        // Layout is handed to the owner; this renderer only paints the owner's label text.
        this.owner = owner;
    }

    @Override
    public final void onPointer(int x, int y, int width, int height) {
        // delegate the layout to the owner widget
        owner.onPointer(x, y, width, height);
    }
    
    @Override
    protected final void paintContent(final Graphics g) {
        // render the value as text
        if (CheckBox.getLabelText(owner) != null) {
            // In right-to-left mode the text is anchored at the right edge, with x equal to the
            // width. Otherwise it starts at 0.
            getFont().drawText(g, CheckBox.getLabelText(owner), 
                    (isRightToLeft() ? getWidth() : 0), 0, isRightToLeft());
        }
    }
}
