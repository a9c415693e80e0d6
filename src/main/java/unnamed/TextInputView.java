/*
 * The drawing and pointer-handling area inside a TextInputField. It reads the owner's lines,
 * scroll values, caret and flags through static accessors. The value named ScrollX works as the
 * vertical pixel offset and ScrollY as the horizontal one. Pointer input focuses the owner, moves
 * the caret to the line and column under the point, or scrolls by dragging. Painting draws either
 * visible multi-line text with a caret and a 3-pixel scroll bar, or one vertically centred line,
 * masked with '*' when hidden and optionally highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TextInputView extends Widget {

    private final TextInputField owner;

    TextInputView(TextInputField owner) {
        this.owner = owner;
    }

    @Override
    public final void onPointer(int id, int x, int y, int flags) {
        int line;
        switch (id) {
            case 4:
                if (owner.isFocusable() && !owner.hasFocus()) {
                    owner.requestFocus();
                }
                // Remembers the press position so that dragging can scroll by the distance moved.
                TextInputField.setDragY(owner, y);
                break;
            case 6:
                line = (TextInputField.getScrollX(owner) + y) / getFont().getLineHeight();
                if (TextInputField.getLines(owner) != null && TextInputField.getLines(owner).length > 0) {
                    line = Math.min(Math.max(line, 0), TextInputField.getLines(owner).length - 1);
                    TextRenderer font = getFont();
                    String text = TextInputField.getLines(owner)[line];
                    // In right-to-left mode the pointer is measured from the right edge, to match
                    // getCaretOffset offsets.
                    int px = isRightToLeft() ? (getContentBounds().getWidth() - x) : x;
                    boolean rtl = isRightToLeft();
                    // A point past the end of the text puts the caret at the end of the line,
                    // before a trailing newline.
                    int column = text.endsWith("\n") ? text.length() - 1 : text.length();
                    // caret goes before the first character whose offset lies past the pointer
                    for (int i = 1; i < text.length(); i++) {
                        if (px < font.getCaretOffset(text, i, rtl)) {
                            column = i - 1;
                            break;
                        }
                    }
                    TextInputField.moveCaretTo(owner, line, column);
                }
                // flags above 1 select all of the owner's text.
                owner.setSelectAll(flags > 1);
                break;
            case 7:
                // Scrolls only after moving more than getScale() pixels, and only when the text is
                // taller than the view.
                if (Math.abs(TextInputField.getDragY(owner) - y) > getScale()
                        && TextInputField.getLines(owner) != null
                        && TextInputField.getLines(owner).length * getFont().getLineHeight() > getContentBounds().getHeight()) {
                    // x is reused as the largest scroll: for example, 20 lines of 12 in a
                    // 100-pixel view give 140.
                    x = getFont().getLineHeight() * TextInputField.getLines(owner).length - getContentBounds().getHeight();
                    TextInputField.addScrollX(owner, TextInputField.getDragY(owner) - y);
                    TextInputField.setScrollX(owner, Math.max(TextInputField.getScrollX(owner), 0));
                    TextInputField.setScrollX(owner, Math.min(TextInputField.getScrollX(owner), x));
                    TextInputField.setDragY(owner, y);
                    repaint();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void paintContent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int lh = getFont().getLineHeight();
        int offset = 0;
        if (TextInputField.isMultiline(owner)) {
            g.setColor(getForegroundColor());
            if (TextInputField.getLines(owner) != null) {
                for (int i = 0; i < TextInputField.getLines(owner).length; i++) {
                    offset = i * lh - TextInputField.getScrollX(owner);
                    // Lines wholly above the view are skipped, and drawing stops at the first line
                    // below it.
                    if (offset > -lh) {
                        if (offset > h) {
                            break;
                        }
                        getFont().drawTextLimited(g, TextInputField.getLines(owner)[i],
                                isRightToLeft() ? (TextInputField.getScrollY(owner) + w) : (-TextInputField.getScrollY(owner)),
                                offset, isRightToLeft(), 0x10);
                    }
                }
                if (TextInputField.isCursorVisible(owner) & TextInputField.isEnabled(owner)) {
                    Point location = TextInputField.getCaretLocation(owner);
                    int cx = getFont().getCaretOffset(TextInputField.getLines(owner)[location.getY()], location.getX(), isRightToLeft());
                    if (isRightToLeft()) {
                        // In right-to-left mode the caret offset is measured from the right edge.
                        cx = (w - cx + TextInputField.getScrollY(owner));
                    } else {
                        cx = (cx - TextInputField.getScrollY(owner));
                    }
                    offset = (location.getY() * lh - TextInputField.getScrollX(owner));
                    g.drawLine(cx, offset, cx, offset + lh);
                }
            }
            // scroll bar
            if (TextInputField.getLines(owner) != null && TextInputField.getLines(owner).length * lh > h) {
                int total = TextInputField.getLines(owner).length * lh;
                // The thumb is 3 pixels wide. With a view of 100, content of 250 and a scroll of
                // 75, it starts at 30 and is 40 long.
                g.fillRect(0, TextInputField.getScrollX(owner) * h / total, 3, h * h / total);
            }
        } else {
            String str = TextInputField.readText(owner);
            // Every character except the last becomes '*'.
            if ((TextInputField.isHidden(owner)) && str.length() > 0) {
                char[] chars = str.toCharArray();
                for (int i = 0; i < chars.length - 1; i++) {
                    chars[i] = '*';
                }
                // the last typed character stays visible for a second
                if (System.currentTimeMillis() - TextInputField.getLastEditTime(owner) > 1000) {
                    chars[chars.length - 1] = '*';
                }
                str = new String(chars);
            }
            if (TextInputField.isSelectAll(owner)) {
                int color;
                if (owner.hasFocus()) {
                    color = TextInputField.getHighlightColor(owner);
                } else {
                    color = TextInputField.getInactiveHighlightColor(owner);
                }
                // The highlight is drawn only when the color's top byte is nonzero.
                if ((color & 0xff000000) != 0) {
                    g.setColor(color);
                    int sw = Math.min(getFont().getStringWidth(str), getWidth());
                    // The highlight runs from the top of the centred line down to the bottom of
                    // the view.
                    offset = h - lh >> 1;
                    if (isRightToLeft()) {
                        g.fillRect(w - sw, offset, sw, getHeight());
                    } else {
                        g.fillRect(0, offset, sw, getHeight());
                    }
                }
            }
            g.setColor(getForegroundColor());
            // Single-line text is drawn at half the view height.
            int i = h >> 1;
            getFont().drawTextLimited(g, str, isRightToLeft() ? (TextInputField.getScrollY(owner) + w) : (-TextInputField.getScrollY(owner)), i,
                    isRightToLeft(), 1);
            if (TextInputField.isCursorVisible(owner) & TextInputField.isEnabled(owner)) {
                offset = getFont().getCaretOffset(str, TextInputField.getCaretPosition(owner), isRightToLeft());
                if (isRightToLeft()) {
                    offset = (w - offset + TextInputField.getScrollY(owner));
                } else {
                    offset = (offset - TextInputField.getScrollY(owner));
                }
                g.drawLine(offset, i - (lh >> 1), offset, i + (lh >> 1));
            }
        }
    }
}
