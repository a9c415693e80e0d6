/*
 * A button widget with three behaviours chosen by its style argument: 0 is a push button, 1
 * toggles, and any other value can only be switched on. Presses and releases arrive through
 * onPointer and onKey, and every change of checked goes through updateChecked, which fires "State"
 * and repaints only when the value differs. setTheme loads five backgrounds and five icons in the
 * index order button, select, down, checked, unchecked. paintContent picks one background, and
 * event 8 in onEvent places the icon and label child renderers. The static accessors give those
 * renderers the state index, label text and icons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A selectable widget.
 */
public class CheckBox extends Widget {

    /**
     * For a push button this means currently held down.
     */
    private boolean checked;

    /**
     * Five entries in the setTheme order; getPreferredSize and onEvent read the insets of entry 0.
     */
    private BorderedElement[] stateBackgrounds;

    /**
     * A null entry means that state has no icon, and then the icon adds no width or height.
     */
    private Cursor[] stateIcons;

    /**
     * Theme keys; a change takes effect at the next setTheme.
     */
    public String styleButton, styleButtonSelect,
            styleButtonDown, styleChecked, styleUnchecked;

    private String text;

    // type 0: push button, 1: toggles, any other value: can only be switched on
    private int type, alignment;

    private ItemRenderer iconView;

    private ComboRenderer labelView;

    public CheckBox() {
        this("");
    }

    public CheckBox(String s) {
        this(s, 0);
    }

    public CheckBox(String s, int style) {
        styleButton = "BUTTON";
        styleButtonSelect = "BUTTON-SELECT";
        styleButtonDown = "BUTTON-DOWN";
        styleChecked = "CHECKED";
        styleUnchecked = "UNCHECKED";
        // Push buttons are not focusable; the other types are.
        setFocusable(style == 0 ? false : true);
        text = s;
        type = style;
        if (style != 0) {
            // onEvent reads bit 2 as horizontal centring, 8 as right or bottom alignment, and 64
            // as vertical centring. 68 is 64|4 and bit 4 is not tested there, so toggles sit at
            // the left and push buttons (66) are centred.
            alignment = 68;
        } else {
            alignment = 66;
        }
        // The icon renderer is added before the label renderer.
        iconView = new ItemRenderer(this);
        add(iconView);
        labelView = new ComboRenderer(this);
        add(labelView);
        updateTheme();
    }

    /**
     * Other types give 3 or 4 whatever the focus. A push button gives 2 when down, 1 when focused
     * and 0 otherwise. paintContent instead lets focus win over every other state.
     */
    final static int stateIndexOf(CheckBox box) {
        int state = 0;
        if (box.type != 0) {
            state = box.checked ? 3 : 4;
        } else {
            if (box.checked) {
                state = 2;
            } else if (box.hasFocus()) {
                state = 1;
            }
        }
        return state;
    }

    final static String getLabelText(CheckBox box) {
        return box.text;
    }

    final static Cursor[] getStateIcons(CheckBox box) {
        return box.stateIcons;
    }

    private void updateChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            fireStateChanged("State");
            repaint();
        }
    }

    @Override
    public final int getPreferredHeight(int c) {
        return getPreferredSize().getHeight();
    }

    @Override
    public final Size getPreferredSize() {
        // Width is text width plus icon tile width plus both sets of horizontal insets. For
        // example, text 40, icon 16, skin 2+2 and background 3+3 give 66. Height uses the taller
        // of line and icon.
        int width, textWidth, labelHeight, contentHeight, height;
        textWidth = text == null ? 0 : getFont().getStringWidth(text);
        width = (stateIcons[0] != null ? (textWidth + stateIcons[0].screen.getTileWidth()) : textWidth) + getSkin().getInsets().left + getSkin().getInsets().right
                + stateBackgrounds[0].getInsets().left + stateBackgrounds[0].getInsets().right;
        labelHeight = getFont().getLineHeight();
        contentHeight = stateIcons[0] != null ? Math.max(labelHeight, stateIcons[0].screen.getTileHeight()) : labelHeight;
        height = contentHeight + getSkin().getInsets().top + getSkin().getInsets().bottom
                + stateBackgrounds[0].getInsets().top + stateBackgrounds[0].getInsets().bottom;
        return new Size(width, height);
    }

    public final String getText() {
        return text;
    }

    @Override
    public final void onPointer(int id, int x, int y, int flags) {

        switch (id) {
            // Press: a push button goes down, a toggle flips, and the other type only switches on.
            case 4:
                if (isFocusable()) {
                    requestFocus();
                }
                if (type == 0) {
                    updateChecked(true);
                } else if (type == 1) {
                    updateChecked(!checked);
                } else if (!checked) {
                    updateChecked(true);
                }
                break;
            case 7:
                // While dragging, a push button's down state follows whether the point lies inside
                // the bounds. Toggles keep the state the press gave them.
                if (type == 0 && this.checked != getBounds().containsRelative(x, y)) {
                    updateChecked(!checked);
                }
                break;
            // Lets a push button up without sending an event.
            case 5:
                if (type == 0) {
                    updateChecked(false);
                }
                break;
            // Sends the push button's event without changing checked.
            case 6:
                if (type == 0) {
                    sendEmptyEvent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEvent(int event, Object eventInfo) {
        // Lays out the children inside the content bounds less the insets of background 0, and
        // returns early when no space is left. The icon is taken from index 3 for the switching
        // types and index 0 for push buttons.
        if (event == 8) {
            Rectangle pb = getContentBounds();
            Insets insets = stateBackgrounds[0].getInsets();
            int ox = pb.getX() + insets.left;
            int oy = pb.getY() + insets.top;
            int w = pb.getWidth() - insets.left - insets.right;
            int h = pb.getHeight() - insets.top - insets.bottom;
            if (w <= 0 || h <= 0) {
                return;
            }
            int s = type != 0 ? 3 : 0;
            Cursor cursor = stateIcons[s];
            int w1 = cursor == null ? 0 : cursor.screen.getTileWidth();
            int h1 = cursor == null ? 0 : cursor.screen.getTileHeight();
            int w2 = text == null ? 0 : getFont().getStringWidth(text);
            int h2 = text == null ? 0 : getFont().getLineHeight();
            if ((alignment & 2) > 0) {
                // Centring shifts by half the free space, so w=100, an icon of 16 and text of 40
                // give ox += 22.
                ox += (w - w1 - w2) >> 1;
            } else if ((alignment & 8) > 0) {
                ox += w - w1 - w2;
            }

            if (w1 > 0) {
                // h - h1 >> 1 parses as (h - h1) >> 1, because subtraction binds tighter than the
                // shift.
                int y1 = (alignment & 0x40) > 0 ? oy + (h - h1 >> 1)
                        : ((alignment & 8) > 0 ? oy + h - h1
                        : oy);
                iconView.setBounds(ox, y1, w1, h1);
            }
            if (w2 > 0) {
                int y2 = (alignment & 0x40) > 0 ? oy + (h - h2 >> 1)
                        : ((alignment & 8) > 0 ? oy + h - h2
                        : oy);
                labelView.setBounds(ox + w1, y2, w2, h2);
            }
        }
    }

    @Override
    public final void setTheme(ResourceManager theme) {
        super.setTheme(theme);
        // theme.getFont supplies BorderedElement backgrounds; both arrays use the same index
        // order.
        stateBackgrounds = new BorderedElement[]{
            theme.getFont(styleButton), theme.getFont(styleButtonSelect),
            theme.getFont(styleButtonDown), theme.getFont(styleChecked),
            theme.getFont(styleUnchecked)
        };
        stateIcons = new Cursor[]{
            theme.getTileSet(styleButton), theme.getTileSet(styleButtonSelect),
            theme.getTileSet(styleButtonDown), theme.getTileSet(styleChecked),
            theme.getTileSet(styleUnchecked)
        };
    }

    public final void setText(String text) {
        this.text = text;
        fireStateChanged("Text");
        // Relayout is needed because the preferred size and the label's bounds depend on the text.
        relayout();
        repaint();
    }

    public final void setChecked(boolean checked) {
        // Push buttons ignore this call; the other types change state through updateChecked, which
        // fires "State".
        if (type == 0) {
            return;
        }
        if (this.checked != checked) {
            updateChecked(checked);
        }
    }

    public final void resetAlignment(int align) {
        // Sets 66 (centred both ways in onEvent) whatever align is.
        alignment = 66;
        relayout();
        repaint();
    }

    @Override
    public final void onKey(int event, int flags, int key, boolean repeated) {
        // Key 8 pressed behaves like a pointer press; released, it lets a push button up and sends
        // its event.
        if (event == 1) {
            if (key == 8) {
                if (type == 0) {
                    updateChecked(true);
                } else if (type == 1) {
                    updateChecked(!checked);
                } else if (!checked) {
                    updateChecked(true);
                }
            }
        } else if (event == 2) {
            if (key == 8 && type == 0) {
                updateChecked(false);
                sendEmptyEvent();
            }
        }
    }

    @Override
    protected void paintContent(Graphics g) {
        int index = 0;
        // Focus takes priority, so a focused toggle draws background 1 and not its checked or
        // unchecked background.
        if (hasFocus()) {
            index = 1;
        } else if (type != 0) {
            index = checked ? 3 : 4;
        } else if (checked) {
            index = 2;
        }
        BorderedElement state = stateBackgrounds[index];
        Rectangle cb = getContentBounds();
        state.paint(g, cb.getX(), cb.getY(), cb.getWidth(), cb.getHeight());
    }

    public final boolean isChecked() {
        return checked;
    }

    public final boolean isToggled() {
        return checked;
    }

    public final int getType() {
        return type;
    }
}
