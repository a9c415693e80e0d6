/*
 * Panel that shows one content widget above a bottom row of buttons, with an optional keyboard
 * toggle and a layout chooser menu that takes that row's place while open. Back navigation comes
 * from three paths: the 0 key when the focused child declines it, key -11, and a horizontal drag.
 * The drag is tracked in two steps: handlePointer records the start, and onPointer checks the
 * distance. Event 8 lays everything out from the current size, and event 11 focuses the content.
 * showMenu and closeMenu add or remove the menu, toggle the row's visibility and call relayout.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckBox;
import unnamed.PlatformFactory;
import unnamed.Position;
import unnamed.Size;
import unnamed.Widget;

public class BasePanel extends Widget {

    private Widget content;
    /**
     * When true and no menu is open, the content stops short of the bottom row instead of running
     * under it.
     */
    private boolean expanded;
    /**
     * Mirrors the bottom row: the keyboard button goes on the left and added buttons are packed
     * from the right edge.
     */
    private boolean reverseButtons;
    /**
     * Created only when a keyboard is requested and paging has at least one layer; otherwise it
     * stays null.
     */
    private CheckBox keyboardButton;
    public BasePanel(Widget content, boolean keyboard, boolean expanded, boolean reverseButtons) {
        this(content, keyboard, expanded, reverseButtons, false);
    }
    /**
     * Set by enableKeyboard and by simple mode; showMenu does nothing while this is false.
     */
    private boolean keyboardEnabled = false;

    public BasePanel(Widget content, boolean keyboard, boolean expanded, boolean reverseButtons, boolean simpleMode) {
        this.content = content;
        add(content);
        if (keyboard && Midlet.instance.getPaging().getLayerCount() > 0) {
            this.keyboardButton = new CheckBox(getKeyboardLabel());
            this.keyboardButton.addListener(new BackCommandListener(BasePanel.this));
            add(this.keyboardButton);
        }
        // enableKeyboard runs while the field still holds false, so its own early-return check
        // passes; assigning keyboardEnabled first would make it return without adding the button.
        if (simpleMode) {
            this.enableKeyboard();
        }
        // In simple mode this stays true even when enableKeyboard returned false because the
        // platform has no pointer events.
        this.keyboardEnabled = simpleMode;
        this.expanded = expanded;
        this.reverseButtons = reverseButtons;
    }

    public final Widget getContent() {
        return content;
    }

    /**
     * The label is picked from the paging's reading direction, and layout re-applies it to the
     * keyboard button each time.
     */
    public String getKeyboardLabel() {
        if (Midlet.instance.getPaging().isRightToLeft()) {
            return "0>";
        } else {
            return "<0";
        }
    }
    /**
     * Null while no chooser is open; a non-null value also blocks a second showMenu.
     */
    private LayoutChooser menu = null;

    public final void showMenu() {
        if (!keyboardEnabled || menu != null) {
            return;
        } else {
            menu = new LayoutChooser();
            menu.setVisible(true);
            menu.addListener(new PanelCloseListener(this));
            add(menu);
            if (keyboardButton != null) {
                keyboardButton.setVisible(false);
            }
            // Hides every added button so the menu owns the bottom area; closeMenu shows them
            // again.
            for (Enumeration e = buttons.elements(); e.hasMoreElements();) {
                Widget child = (Widget) e.nextElement();
                child.setVisible(false);
            }
            relayout();
        }
    }

    @Override
    public final void onPointer(int type, int x, int y, int clickCount) {
        switch (type) {
            // With width 240 a swipe needs more than 60 pixels of travel. The direction flips in
            // right-to-left.
            case 7:
                // horizontal drag of a quarter of the width goes back
                if (canSwipeBack() && !swiped && (x - swipeStartX) * (Midlet.instance.getCanvas().isRightToLeft() ? -1 : 1) > getWidth() / 4) {
                    // Reached once the signed distance passes a quarter of the width. The -1 in
                    // right-to-left makes a leftward drag positive, so moving from x 200 to x 130
                    // gives 70, which is above 60 at width 240.
                    Midlet.instance.doCommand("back", null);
                    // swiped stops a long drag from issuing back again, and the start moves to the
                    // current x; a new type 4 press in handlePointer resets both.
                    swiped = true;
                    swipeStartX = x;
                }
                break;
            default:
                break;
        }
    }
    private int swipeStartX;
    private boolean swiped = false;
    /**
     * Child under the last type 4 press; later pointer events go straight to it, and it is null
     * when the press hit the panel itself.
     */
    private Widget dragTarget = null;

    @Override
    public final void handlePointer(int type, int x, int y, long when, Position position) {
        // super receives every event before the drag bookkeeping below.
        super.handlePointer(type, x, y, when, position);
        // Type 4 starts a gesture: it picks the drag target and resets the swipe state.
        if (type == 4) {
            if (this.equals(position.parent)) {
                dragTarget = null;
            } else {
                dragTarget = position.parent;
                swipeStartX = position.x;
                swiped = false;
                position.place(this, position.x, position.y);
            }
        } else if (dragTarget != null) {
            dragTarget.handlePointer(type, x, y, when, position);
        }
    }

    /**
     * Hook for subclasses; SendSmsForm allows swipe-back only for single-page text.
     */
    public boolean canSwipeBack() {
        return true;
    }

    /**
     * If the focused child doesn't take the key, the 0 key on type 1 goes back and the event stops
     * here. Key -11 always issues back and is still passed on to super.
     */
    @Override
    public void handleKey(int type, int keyCode, int gameAction, boolean repeated) {
        boolean eventHandled = false;
        final Widget focusedChild = content.getFocusedChild();
        if (focusedChild == null || !focusedChild.forwardKey(keyCode, gameAction)) {
            if (type == 1 && keyCode == Canvas.KEY_NUM0) {
                Midlet.instance.processAction("command:back");
                eventHandled = true;
            }
        }
        // This check is separate from the 0-key path: key -11 goes back through doCommand, and
        // since eventHandled stays false, super still gets the key.
        if (type == 1 && keyCode == -11) {
            Midlet.instance.doCommand("back", null);
        }
        if (!eventHandled) {
            super.handleKey(type, keyCode, gameAction, repeated);
        }
    }

    @Override
    public void onEvent(int eventType, Object param) {
        switch (eventType) {
            case 8: {
                int controlsHeight = 0;
                // Bottom row height traced for a 20 px line and 240 px width with pointer events:
                // 1.5 * 20 = 30, min(30, 240 / 6 = 40) = 30, min(30, 45) = 30. Without pointer
                // events it is just the line height, 20.
                final int btnSize0 = (int) (getFont().getLineHeight() * 1.5);
                final boolean shouldTransform = PlatformFactory.getInstance().hasPointerEvents();
                final int btnSize = shouldTransform ? Math.min(btnSize0, Math.min(getWidth(), getWidth()) / 6) : getFont().getLineHeight();
                final int btnSize2 = Math.min(btnSize, 45);
                controlsHeight = shouldTransform ? btnSize2 : btnSize;

                int mainContentHeight;
                if (menu != null && menu.getParent() != null) {
                    final int w = getWidth();
                    int menuHeight = menu.getPreferredHeight(w);
                    // A menu may take up to half the height; past that it gets three fifths. At
                    // height 320 a menu preferring 200 exceeds 160, gets 192, and the content
                    // keeps 128.
                    if (menuHeight > getHeight() >> 1) {
                        menuHeight = getHeight() * 3 / 5;
                    }
                    mainContentHeight = getHeight() - menuHeight;
                    // w equals getWidth, so this centring offset is always 0.
                    int x = (getWidth() - w) >> 1;
                    menu.setBounds(x, getHeight() - menuHeight, w, menuHeight);
                } else {
                    // Without expanded, the content spans the full height and the bottom row
                    // overlaps it.
                    mainContentHeight = getHeight() - (expanded ? controlsHeight : 0);
                }
                content.setBounds(0, 0,
                        getWidth(), mainContentHeight);
                if (this.keyboardButton != null) {
                    keyboardButton.setText(getKeyboardLabel());
                }
                if (reverseButtons) {
                    if (keyboardButton != null) {
                        keyboardButton.setBounds(0, getHeight() - controlsHeight,
                                controlsHeight, controlsHeight);
                    }
                    if (buttons != null) {
                        // propPos is the running total of widths, so each button sits left of the
                        // previous one; unlike the normal branch, widths are not raised to
                        // controlsHeight.
                        int propPos = 0;
                        for (int n = 0; n < buttons.size(); n++) {
                            final Widget button = (Widget) buttons.elementAt(n);
                            final Size preferredSize = button.getPreferredSize();
                            propPos += preferredSize.getWidth();
                            button.setBounds(getWidth() - propPos,
                                    getHeight() - controlsHeight,
                                    preferredSize.getWidth(), controlsHeight);
                        }
                    }
                } else {
                    if (keyboardButton != null) {
                        keyboardButton.setBounds(getWidth() - controlsHeight, getHeight() - controlsHeight,
                                controlsHeight, controlsHeight);
                    }
                    if (buttons != null) {
                        int pos = 0;
                        for (int n = 0; n < buttons.size(); n++) {
                            final Widget button = (Widget) buttons.elementAt(n);
                            // Each button is at least as wide as the row is tall, and pos advances
                            // by that width from the left edge.
                            final int preferredWidth = Math.max(button.getPreferredSize().getWidth(), controlsHeight);
                            button.setBounds(pos, getHeight() - controlsHeight,
                                    preferredWidth, controlsHeight);
                            pos += preferredWidth;
                        }
                    }
                }
                break;
            }
            case 11: {
                content.requestFocus();
                break;
            }
        }
    }
    /**
     * Null until the first addButton; showMenu and closeMenu walk it.
     */
    private Vector buttons;

    public final void addButton(Widget widget) {
        if (buttons == null) {
            buttons = new Vector();
        }
        buttons.addElement(widget);
        add(widget);
    }

    public final void setExpanded(boolean ignored) {
        expanded = true;
    }

    /**
     * Undoes showMenu: removes the chooser, shows the keyboard button and each added button again,
     * and lays out anew. It does nothing when no menu is open.
     */
    public final void closeMenu() {
        if (menu != null) {
            removeChild(menu);
            menu = null;
            if (keyboardButton != null) {
                keyboardButton.setVisible(true);
            }
            for (Enumeration e = buttons.elements(); e.hasMoreElements();) {
                Widget child = (Widget) e.nextElement();
                child.setVisible(true);
            }
            relayout();
        }
    }

    /**
     * Enable keyboard when possible.
     * @return if keyboard was enabled.
     */
    public final boolean enableKeyboard() {
        // Returns false when the keyboard is already enabled or the platform flag is false.
        // Otherwise it adds one keyboard button to the bottom row.
        if (keyboardEnabled || !PlatformFactory.getInstance().hasPointerEvents()) {
            return false;
        }
        keyboardEnabled = true;
        // Added through addButton, so layout places it in the bottom row with the other buttons.
        final CheckBox button = new CheckBox();
        button.addListener(new PanelMenuListener(BasePanel.this));
        addButton(button);
        button.styleButton = "TOOLKIT-KEYBOARD";
        button.styleButtonSelect = "TOOLKIT-KEYBOARD-SELECT";
        button.styleButtonDown = "TOOLKIT-KEYBOARD-DOWN";
        // The three style names are set after the button is added and take effect once updateTheme
        // runs.
        button.updateTheme();
        return true;
    }
}
