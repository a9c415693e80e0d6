/*
 * Builds an on-screen keyboard of KeyCycler buttons: one per character key, followed by seven
 * fixed control keys. Event 8 lays them out in rowCount rows plus a bottom row for the controls. A
 * control key without values is handled in onEvent(Pair) by its label: it either swaps the
 * character keys among four label sets or sends a code as a press followed by a release. onChanged
 * passes values from any KeyCycler target to the display's dispatchKey as on-screen keys.
 */
package unnamed;

/**
  * On-screen keyboard panel with letter, shifted and numeric layouts and a
  * row of control keys.
  */
public final class ButtonPanel extends ScreenElement implements EditorListener,
    ChangeListener {
    private int controlCount;
    private int rowCount;
    private String[] baseKeys;
    private String[] shiftKeys;
    private boolean numericMode = false;
    private boolean upperCase = false;
    private KeyCycler[] buttons;
    private final String[] upperKeys;
    private final String[] numericKeys;

    public ButtonPanel(MainCanvas display, String value, int rowCount,
        String[] baseKeys, String[] shiftKeys, String[] upperKeys,
        String[] numericKeys) {
        super(display);

        this.rowCount = rowCount;
        this.baseKeys = baseKeys;
        this.shiftKeys = shiftKeys;
        this.upperKeys = upperKeys;
        this.numericKeys = numericKeys;

        // Labels and codes pair by index. A code of 0 marks a key that onEvent(Pair) handles by
        // its label and that gets null values; space sends 32, Enr sends 10 and Del sends -8.
        String[] controls = new String[] {
                "A", "12", " ", "Enr", "\u2190", "\u2192", "Del"
            };
        int[] controlCodes = new int[] {
                0, 0, 32, 10, 0, 0, -8
            };
        controlCount = controls.length;

        // Character buttons take indices 0 to baseKeys.length-1 and the control buttons follow
        // them; the layout loop depends on this when it advances k in order.
        buttons = new KeyCycler[baseKeys.length + controls.length];
        for (int i = 0; i < baseKeys.length; i++) {
            String key = baseKeys[i];
            KeyCycler button = new KeyCycler(key,
                    toCodePoints(key), false);
            button.addListener(this);
            buttons[i] = button;
            add(button);
        }
        for (int i = 0; i < controls.length; i++) {
            KeyCycler button = new KeyCycler(controls[i],
                    (controlCodes[i] == 0) ? null
                                           : new int[] { controlCodes[i] },
                    (controlCodes[i] == 0) || (controlCodes[i] == -8));
            button.addListener(this);
            buttons[baseKeys.length + i] = button;
            add(button);
        }
    }

    /**
     * Only the first keys.length buttons are relabelled, so each label array should match baseKeys
     * in length to leave the control keys stored after them untouched.
     */
    private void updateLabels(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            buttons[i].setText(keys[i]);
            buttons[i].setValues(toCodePoints(keys[i]));
        }
    }

    /**
     * Each UTF-16 char becomes one int, so a character outside the Basic Multilingual Plane yields
     * two values.
     */
    private static int[] toCodePoints(String string) {
        char[] symbols = string.toCharArray();
        int[] codePoints = new int[symbols.length];

        for (int i = 0; i < symbols.length; i++) {
            codePoints[i] = symbols[i];
        }

        return codePoints;
    }

    @Override
    public final int getPreferredHeight(int width) {
    	Insets insets = getInsets();
        // The height is five rows, each a tenth of the content width high; for example, 240 pixels
        // wide with no insets gives 24 * 5 = 120.
        return ((width - insets.left - insets.right) / 10) * 5;
    }

    @Override
    public final void onEvent(int eventCode, Object eventData) {
        if (eventCode == 8) {
            Rectangle bounds = getContentBounds();
            int x = bounds.getX();
            int y = bounds.getY();
            int width = bounds.getWidth();
            int height = bounds.getHeight();

            int columnCount = baseKeys.length / rowCount;

            int rowHeight = height / (rowCount + 1);
            int columnWidth = width / columnCount;

            int rowWidth;
            // The columns the control row does not use are shared among the three wide keys. For
            // example, 30 keys in 3 rows gives 10 columns; 7 controls leave 3 spare columns, so
            // each wide key gets one extra column and the row totals 4cw + 3*2cw = 10cw.
            int lastRowElementWidth = ((columnCount - controlCount) * columnWidth) /
                3;

            int k = 0;
            String key;
            // The row where i equals rowCount is the extra control row, which holds controlCount
            // buttons instead of columnCount.
            for (int i = 0; i < (rowCount + 1); i++) {
                int newX = x;
                for (int j = 0;
                        j <
                        (((rowCount == i) ? controlCount : columnCount));
                        j++) {
                    key = buttons[k].getText();
                    // Wide keys are recognised by their current label, so changing these labels
                    // changes the layout.
                    if ((key.equals(" ")) || (key.equals("Enr")) ||
                            (key.equals("Del"))) {
                        rowWidth = columnWidth + lastRowElementWidth;
                    } else {
                        rowWidth = columnWidth;
                    }

                    buttons[k].setBounds(newX, y + (rowHeight * i), rowWidth,
                        rowHeight);

                    newX += rowWidth;
                    k++;
                }
            }
        }
    }

    @Override
    public final void onEvent(Pair data) {
        if (data.getFirst() instanceof KeyCycler) {
            KeyCycler cycler = (KeyCycler) data.getFirst();

            // Modes map to label sets as follows: lowercase letters use baseKeys, uppercase uses
            // shiftKeys, numeric uses upperKeys, and numeric with uppercase uses numericKeys. Each
            // toggle key also flips its own label.
            if (cycler.getValues() == null) {
                // control keys carry no values of their own
                if ("A".equals(cycler.getText())) {
                    upperCase = true;
                    updateLabels(numericMode ? numericKeys : shiftKeys);
                    cycler.setText("a");
                } else if ("a".equals(cycler.getText())) {
                    upperCase = false;
                    updateLabels(numericMode ? upperKeys : baseKeys);
                    cycler.setText("A");
                } else if ("12".equals(cycler.getText())) {
                    numericMode = true;
                    updateLabels(upperCase ? numericKeys : upperKeys);
                    cycler.setText("ab");
                } else if ("ab".equals(cycler.getText())) {
                    numericMode = false;
                    updateLabels(upperCase ? shiftKeys : baseKeys);
                    cycler.setText("12");
                } else if ("Clr".equals(cycler.getText())) {
                    onChanged(cycler, 1, -8);
                    onChanged(cycler, 2, -8);
                } else if ("\u2191".equals(cycler.getText())) {
                    onChanged(cycler, 1, -1);
                    onChanged(cycler, 2, -1);
                } else if ("\u2193".equals(cycler.getText())) {
                    onChanged(cycler, 1, -2);
                    onChanged(cycler, 2, -2);
                } else if ("\u2190".equals(cycler.getText())) {
                    // The same code is sent as type 1 and then type 2, the press and release types
                    // that MainCanvas also uses for hardware keys.
                    onChanged(cycler, 1, -3);
                    onChanged(cycler, 2, -3);
                } else if ("\u2192".equals(cycler.getText())) {
                    onChanged(cycler, 1, -4);
                    onChanged(cycler, 2, -4);
                }
            }
        }
    }

    @Override
    public final void onChanged(Object target, int type, int data) {
        if (target instanceof KeyCycler) {
            // Passing true makes MainCanvas map the code through Localizer instead of
            // getGameAction.
            getDisplay().dispatchKey(type, data, true);
        }
    }

    @Override
    public final boolean isRightToLeft() {
        return false;
    }
}
