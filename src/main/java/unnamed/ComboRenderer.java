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
    public final void onLayout(int x, int y, int width, int height) {
        // delegate the layout to the owner widget
        owner.onLayout(x, y, width, height);
    }
    
    @Override
    protected final void paintContent(final Graphics g) {
        // render the value as text
        if (owner.getLabelText() != null) {
            // In right-to-left mode the text is anchored at the right edge, with x equal to the
            // width. Otherwise it starts at 0.
            getFont().drawText(g, owner.getLabelText(), 
                    (isRightToLeft() ? getWidth() : 0), 0, isRightToLeft());
        }
    }
}
