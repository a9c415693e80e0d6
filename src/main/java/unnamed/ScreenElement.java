/*
 * Non-focusable widget sized to its MainCanvas's full width, with its height taken from
 * getPreferredHeight for that width. Applying a theme also sets an empty margin skin.
 */
package unnamed;

public abstract class ScreenElement extends AbstractWidget {
    private MainCanvas display;

    public ScreenElement(MainCanvas display) {
        // The display is required because the preferred size reads its width.
        if (display == null) {
            throw new IllegalArgumentException("null");
        }
        this.display = display;
        setFocusable(false);
    }

    public final Size getPreferredSize() {
        return new Size(this.display.getWidth(),
                getPreferredHeight(this.display.getWidth()));
    }

    public final MainCanvas getDisplay() {
        return this.display;
    }

    public final void setTheme(ResourceManager resources) {
        super.setTheme(resources);
        setSkin(Margin.EMPTY);
    }
}
