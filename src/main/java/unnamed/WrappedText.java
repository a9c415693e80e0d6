package unnamed;

/**
 * A simple text viewer, without tags and line parser functionality.
 */
final class WrappedText extends ScrollableList {
    
    private String[] lines;
    private String text;
            
    /**
     * Initializes the formatted text viewer widget.
     * @param owner owner popup.
     * @param text text to be loaded.
     */
    public WrappedText(final Popup owner, final String text) {
        // call parent class constructor
        super(new String[0], false);
        
        lines = new String[0];
        this.text = text;
    }
    
    @Override
    public final int getPreferredHeight(final int size) {
        // The text is rewrapped to the given size on every call, and the result replaces the list
        // items.
        lines = getFont().wrapText(text, size, isRightToLeft(), null, true);
        // This relies on wrapText returning at least one line.
        lines[lines.length - 1] += "\n";
        setItems(lines);
        
        // The value returned is the wrapped height: 5 lines at line height 12 give 60.
        return lines.length * getFont().getLineHeight();
    }
}
