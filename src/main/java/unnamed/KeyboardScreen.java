package unnamed;

/**
 * An on-screen virtual key-pad widget
 */
public final class KeyboardScreen extends ScreenElement implements
        EditorListener, ChangeListener {

    /**
     * The various key and toggle widgets in the component for text entry
     */
    private Widget[] keys = new Widget[18];
    /**
     * The english lower case letter labels of the keyboard
     */
    private String[] lowerLabels;
    /**
     * The numeric labels of the keyboard
     */
    private final String[] numberLabels;
    /**
     * The special character labels in the key board
     */
    private final String[] symbolLabels;

    /**
     * Creates a new virtual key-pad with numeric and alphabetical entries
     * @param display the root main canvas
     * @param en the latin labels to show for the 12 keys of the pad
     * @param ar the labels to show for the 12 keys in numeric mode
     * @param symbolLabels the labels to show for the 12 keys in symbol mode
     */
    public KeyboardScreen(final MainCanvas display,
            final String[] en, final String[] ar, final String[] symbolLabels) {
        // en, ar and symbolLabels must each hold at least 12 labels. Shorter arrays fail here or
        // when the mode is switched.
        super(display);
        this.lowerLabels = en;
        this.numberLabels = ar;
        this.symbolLabels = symbolLabels;
        for (int i = 0; i < 12; i++) {
            // Keys 0 to 11 type characters, 12 to 14 switch mode, 15 to 17 are enter, space and
            // clear.
            keys[i] = new KeyCycler(en[i], toCodePoints(en[i]));
        }
        ToggleGroup toggles = new ToggleGroup();
        // ABC starts selected, matching the latin labels just assigned.
        keys[12] = new CheckBox("ABC", 2);
        ((CheckBox) keys[12]).setChecked(true);
        toggles.addKey((CheckBox) keys[12]);
        keys[13] = new CheckBox("123", 2);
        toggles.addKey((CheckBox) keys[13]);
        keys[14] = new CheckBox("...", 2);
        toggles.addKey((CheckBox) keys[14]);
        // Enter and clear carry the codes -10 and -8; space carries its character code 32.
        keys[15] = new KeyCycler("enter", new int[]{-10});
        keys[16] = new KeyCycler("space", new int[]{' '});
        keys[17] = new KeyCycler("clear", new int[]{-8});
        // Every key reports to this screen, and onChanged forwards its events to the display.
        for (int i = 0; i < keys.length; i++) {
            keys[i].addListener(this);
            add(keys[i]);
        }
    }

    /**
     * Returns an array containing the code-point values of the provided string
     * @param label the string to convert
     * @return the character values of the string
     */
    private static int[] toCodePoints(String label) {
        char[] chars = label.toCharArray();
        int[] codepoints = new int[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Each char is widened on its own, so a surrogate pair becomes two values.
            codepoints[i] = chars[i];
        }
        return codepoints;
    }

    /**
     * Gets the preferred width for the given height
     *
     * @param height the height to fit in
     * @return the preferred width
     */
    @Override
    public final int getPreferredHeight(int height) {
        // For example a height of 160 gives a width of 100.
        return (int) (height / 1.6);
    }

    /**
     * A callback method that is fired when an event is to be handled by the
     * Component; on event 8 the keys are laid out in the content bounds
     *
     * @param event the event Identifier
     * @param param extra information about the occurred event
     */
    @Override
    public final void onEvent(final int event, Object param) {
        if (event == 8) {
            final Rectangle b = getContentBounds();
            // Four columns: the first holds the six mode and action keys, each a sixth of the
            // height. The other three hold the 4x3 character grid; 120 px gives 30 px columns.
            final int w = b.getWidth() / 4;
            final int h = b.getHeight() / 4;
            final int bh = b.getHeight() / 6;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 3; j++) {
                    keys[(i * 3) + j].setBounds(b.getX() + ((j + 1) * w),
                            b.getY() + (i * h), w, h);
                }
            }
            for (int i = 0; i < 6; i++) {
                keys[i + 12].setBounds(b.getX(),
                        b.getY() + (i * bh), w,
                        bh);
            }
        }
    }

    @Override
    public final void onEvent(Pair data) {
        // Only a box becoming toggled relabels the keys. Any text other than ABC or 123 selects
        // the symbol labels.
        if (data.getFirst() instanceof CheckBox) {
            CheckBox key = (CheckBox) data.getFirst();
            if (key.isToggled()) {
                String[] labels;
                if ("ABC".equals(key.getText())) {
                    labels = lowerLabels;
                } else if ("123".equals(key.getText())) {
                    labels = numberLabels;
                } else {
                    labels = symbolLabels;
                }
                for (int i = 0; i < 12; i++) {
                    KeyCycler cycler = (KeyCycler) keys[i];
                    cycler.setText(labels[i]);
                    cycler.setValues(toCodePoints(labels[i]));
                }
            }
        }
    }

    /**
     * Simulates the event as if an actual key was pressed
     * @param source the key that changed
     * @param value the type of action to fire
     * @param keyCode the code of key involved in the event
     */
    @Override
    public final void onChanged(final Object source, final int value, final int keyCode) {
        getDisplay().dispatchKey(value, keyCode, true);
    }

    /**
     * Checks if the element is laid out right to left
     * @return always false
     */
    @Override
    public final boolean isRightToLeft() {
        return false;
    }
}
