package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A widget showing lines of text that can be scrolled vertically
 */
public class ScrollableList extends Widget {

    /**
     * This indicates whether the screen is scrollable vertically
     */
    private boolean scrollable = false;
    /**
     * The scroll bar being displayed on the side of the screen
     */
    private ScrollBar scrollBar = new ScrollBar(1);
    /**
     * The absolute distance scrolled to already
     */
    private int offset;
    /**
     * The remaining scroll distance
     */
    private int scrollPosition;
    /**
     * The time when the last touch or key event happened
     */
    private long lastTouch;
    /**
     * The y position of the last pointer event
     */
    private int lastPointer;
    /**
     * The lines of text being shown
     */
    private String[] items;
    /**
     * Creates a new list of text lines
     */
    public ScrollableList(String[] items, boolean scrollable) {
        // The scroll bar is a child of this list from the start. It stays hidden until a layout
        // finds the lines taller than the view.
        this.add(scrollBar);
        this.items = items;
        this.scrollable = scrollable;
        this.setFocusable(true);

    }

    /**
     * Updates the visibility of the scroll bar and the idle timer
     */
    private void resetIdleTimer() {
        scrollBar.setVisible(scrollable);
        lastTouch = System.currentTimeMillis();
    }

    /**
     * Updates the range and position
     */
    private void updateScroll() {
        // Content height is lines times line height; 10 lines of 12 px give 120.
        final int height = items.length * getFont().getLineHeight();
        // offset is zero or negative once scrolled down, so its negation is the bar's start.
        scrollBar.setScrollRange(
                -offset, getHeight(), height);
    }

    /**
     * Scrolls the screen forward by one line
     */
    public final void scrollForward() {
        if (scrollable) {
            scrollPosition += getFont().getLineHeight();
        }
    }

    /**
     * A callback method that is fired when an event is to be handled by the
     * Component; on event 8 the scroll bar is placed on the right side
     *
     * @param event the event Identifier
     * @param param extra information about the occurred event
     */
    @Override
    public void onEvent(final int event, Object param) {
        if (8 == event) {
            final int thickness = scrollBar.getPreferredSize().getHeight();
            // The bar is placed and shown only when the lines are taller than the view.
            if (items.length * getFont().getLineHeight() > getHeight()) {
                scrollBar.setBounds(getWidth() - thickness, 0, thickness, getHeight());
                resetIdleTimer();
            } else {
                scrollBar.setVisible(false);
            }
        }
    }

    /**
     * Scrolls the screen backward by one line
     */
    public final void scrollBackward() {
        if (scrollable) {
            scrollPosition -= getFont().getLineHeight();
        }
    }

    public final void setScrollIndex(final int index) {
        scrollPosition = -offset - (getFont().getLineHeight() * index);

    }

    /**
     * A callback method that is fired when an event is to be handled by the
     * layout Manager
     *
     * @param event the event Identifier
     * @param param extra information about the occurred event
     * @param pointer the index of the pointer
     * @param input the offset from the top left as per the mode
     */
    @Override
    public final void onPointer(final int event, final int param, final int pointer, final int input) {
        if (scrollable) {
            if (4 == event) {
                lastPointer = pointer;
                updateScroll();
            } else if (7 == event) {
                // Below the drag threshold lastPointer is kept, so small moves add up until
                // together they pass it.
                if (Math.abs((pointer - lastPointer)) > getScale()) {
                    // The content follows the pointer: dragging down 20 px adds 20 to the pending
                    // scroll.
                    scrollPosition += pointer - lastPointer;
                    lastPointer = pointer;
                    updateScroll();
                }
            }
            resetIdleTimer();
        }
    }

    /**
     * Handles key events: key 1 scrolls forward and key 6 scrolls backward
     */
    @Override
    public final void onKey(final int event, final int type, final int jKeyCode, final boolean embedded) {
        if (scrollable) {
            if (1 == event) {
                if (jKeyCode == 1) {
                    this.scrollForward();
                } else if (jKeyCode == 6) {
                    this.scrollBackward();
                }
                updateScroll();
            }
            resetIdleTimer();
        }
    }

    @Override
    protected final void paintContent(Graphics onCtx) {
        final int width = getContentBounds().getWidth();
        final int lineHeight = getFont().getLineHeight();
        for (int i = 0; i < items.length; i++) {
            final String line = items[i];
            getFont().drawFormattedText(onCtx, line, null, width, isRightToLeft() ? width : 0, offset + (i * lineHeight), true, 0, isRightToLeft());
        }
    }

    public final void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public final void tick() {
        super.tick();
        if (scrollable) {

            // The bar hides 3 seconds after the last touch or key. A lastTouch of 0 means no input
            // has happened yet.
            if (lastTouch != 0 && System.currentTimeMillis() - lastTouch > 3000) {
                scrollBar.setVisible(false);
            }

            if (scrollPosition != 0) {
                // The lock taken here is released by unlockAndRepaint at the end.
                lock();
                if (scrollPosition > 0) {
                    // Each refresh moves half the pending distance, at least 3 px. A remainder
                    // below 3 overshoots, and the negative branch takes the overshoot back.
                    final int y1 = Math.max(3, scrollPosition >> 1);
                    scrollPosition -= y1;
                    offset += y1;
                    repaint();
                } else {
                    // Shift binds after the minus, so this halves the magnitude of the negative
                    // distance, at least 1 px.
                    final int y1 = Math.max(1, 0 - scrollPosition >> 1);
                    scrollPosition += y1;
                    offset -= y1;
                    repaint();
                }
                updateScroll();
            } else {
                // Scrolled above the top: halve the gap each refresh, at least 1 px.
                if (offset > 0) {
                    lock();
                    final int y1 = Math.max(1, offset >> 1);
                    offset -= y1;
                    repaint();
                    updateScroll();
                } else {
                    if (offset < 0) {
                        lock();

                        // spring back when the content is shorter than the view or scrolled past its end
                        final int h = items.length * getFont().getLineHeight();
                        final int bottomCut = offset + h;
                        if (h < getHeight()) {
                            offset -= Math.min(-1, offset / 2);
                            repaint();
                            updateScroll();
                        } else if (bottomCut < getHeight()) {
                            // The gap between content end and view bottom closes by half, at least
                            // 1 px; a gap of 30 closes by 15.
                            int y1 = Math.max(1, getHeight() - bottomCut >> 1);
                            offset += y1;
                            repaint();
                            updateScroll();
                        }
                    } else {
                        // Nothing moves and no lock was taken, so skipping unlockAndRepaint keeps
                        // lock and unlock paired.
                        return;
                    }
                }
            }
            unlockAndRepaint();
        }
    }
}
