/*
 * Lays out a main widget above a bottom row of zero, one or two check-box buttons, inside a parent
 * Popup. A click on either button forwards that button's text to the popup as an action. The
 * preferred width follows the popup's width, and children are placed when event type 8 arrives
 * with a positive size.
 */
package unnamed;

final class DialogPanel extends Widget implements EditorListener {
    private final Popup parentPanel;
    private Widget mainChild;
    private CheckBox secondButton;
    private CheckBox firstButton;

    /**
     * A null label means that button is not created. Each created button registers this panel as
     * its listener, so clicks arrive in onEvent(Pair).
     */
    public DialogPanel(Popup popup, Widget widget, String event1, String event2) {
        this.parentPanel = popup;
        this.mainChild = widget;
        add(this.mainChild);
        if (event1 != null) {
            this.firstButton = new CheckBox(event1);
            add(this.firstButton);
            this.firstButton.addListener(this);
            this.firstButton.setFocusable(true);
        }
        if (event2 != null) {
            this.secondButton = new CheckBox(event2);
            add(this.secondButton);
            this.secondButton.addListener(this);
            this.secondButton.setFocusable(true);
        }
        updateTheme();
    }

    static Widget getMainChild(DialogPanel panel) {
        return panel.mainChild;
    }

    static CheckBox getFirstButton(DialogPanel panel) {
        return panel.firstButton;
    }

    @Override
    public final Size getPreferredSize() {
        // Height is the vertical insets plus the first button's height plus the main child's
        // height at the content width. Only the first button is counted, since both buttons share
        // one row.
        int y = getInsets().top + getInsets().bottom;
        // Width is three quarters of the popup width minus the horizontal insets, e.g. popup 240,
        // insets 2 and 2: 180 - 4 = 176.
        int ph = this.parentPanel.getWidth() * 3 / 4;
        int buttonHeight = 0;
        if (this.firstButton != null) {
            buttonHeight = this.firstButton.getPreferredSize().getHeight();
        }
        y += buttonHeight;
        ph = (ph - getInsets().left) - getInsets().right;
        int ch = this.mainChild.getPreferredHeight(ph);
        // A child of height 10 or less replaces the whole height, insets and button included, with
        // the width, so the result is square, e.g. 176x176.
        if (ch > 10) {
            y += ch;
        } else {
            y = ph;
        }
        return new Size(ph, y);
    }

    @Override
    public final void onEvent(int type, Object source) {
        // Layout is done only for event type 8, and only once the panel has a positive width and
        // height.
        if (type == 8) {
            if (getWidth() > 0 && getHeight() > 0) {
                Rectangle b = getContentBounds();
                // With two buttons, each takes half the content width in a row as tall as the
                // second button's preferred height, and the main child fills the space above.
                if (this.secondButton != null) {
                    int abh = this.secondButton.getPreferredSize().getHeight();
                    this.mainChild.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight() - abh);
                    this.firstButton.setBounds(b.getX(), (b.getY() + b.getHeight()) - abh, b.getWidth() >> 1, abh);
                    this.secondButton.setBounds(b.getX() + (b.getWidth() >> 1), (b.getY() + b.getHeight()) - abh, b.getWidth() >> 1, abh);
                } else if (this.firstButton != null) {
                    Size abSize = this.firstButton.getPreferredSize();
                    this.mainChild.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight() - abSize.getHeight());
                    // A single button is at least half the panel's outer width and is centred,
                    // e.g. content 200, outer 204, preferred 60: w = 102, x offset (200 - 102) >>
                    // 1 = 49.
                    int w = Math.max(abSize.getWidth(), getWidth() >> 1);
                    this.firstButton.setBounds((b.getX() + ((b.getWidth() - w) >> 1)), (b.getY() + b.getHeight()) - abSize.getHeight(), w, abSize.getHeight());
                } else {
                    this.mainChild.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
                }
            }
        }
    }

    @Override
    public final void setTheme(ResourceManager theme) {
        setSkin(theme.getFont("POPUP"));
    }

    @Override
    public final void onEvent(Pair event) {
        // The event's first element is the clicked check box, and its text becomes the popup's
        // action name.
        this.parentPanel.fireAction(((CheckBox) event.getFirst()).getText());
    }
}
