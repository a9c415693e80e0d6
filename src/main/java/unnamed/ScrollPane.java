/*
 * Vertical scroll container that stacks its children top to bottom at the content width, shifted
 * by scrollOffset, with an overlay ScrollBar. Pointer drags and key navigation add to
 * pendingScroll. tick() eases the pending distance into scrollOffset, restacks the children and
 * springs back when the content has been pushed below the top or above the bottom. The bar is
 * shown on scrolling and hidden after three seconds without one. A pointer press on a child routes
 * the rest of that gesture to the child.
 */
package unnamed;

public class ScrollPane extends Widget {

    private Widget focusedChild = null;
    /**
     * Added to every child's y. Positive values push the content down past the top, and negative
     * values scroll it up.
     */
    private int scrollOffset;
    /**
     * Distance still to be applied by tick(). Positive values move the content down.
     */
    private int pendingScroll;
    /**
     * Time the bar was last shown. tick() hides it 3000 ms later.
     */
    private long lastScrollTime;
    /**
     * Pointer y of the last press or accepted move. Drag deltas are measured from it.
     */
    private int lastPointer;
    /**
     * Multiplier of the line height for key scrolling when no focus target is found. It starts at
     * 0, so such key scrolling moves nothing until key code 1 sets it to 1.
     */
    private int scrollStep = 0;
    private ScrollBar scrollBar = new ScrollBar(1);

    public ScrollPane() {
        addOverlay(this.scrollBar);
    }

    // Shows the scroll bar only while the content is taller than the pane.
    private void updateScrollBar() {
        // Content height runs from the first child's top to the last child's bottom, e.g. first at
        // -50, last at 300 with height 100, gives 450. With a pane height of 200 the range becomes
        // (50, 200, 450).
        Widget list = getFirstChild();
        Widget cvs = getLastChild();
        if ((list == null) || (cvs == null)) {
            return;
        }
        int ey = cvs.getY();
        int tmh = ((ey + cvs.getHeight()) - list.getY());
        if (tmh > getHeight()) {
            this.scrollBar.setScrollRange(-this.scrollOffset, getHeight(), tmh);
            this.lastScrollTime = System.currentTimeMillis();
            this.scrollBar.setVisible(true);
            return;
        }
        this.scrollBar.setVisible(false);
    }

    /**
     * Moves every child to the content left edge, at top + scrollOffset + the preferred heights
     * above it. Only locations change here.
     */
    private void stackChildren() {
        Rectangle cb = getContentBounds();
        int my = 0;
        for (int ai = 0; ai < getChildCount(); ai++) {
            Widget m = getChild(ai);
            int mh = m.getPreferredHeight(cb.getWidth());
            m.setLocation(cb.getX(), (cb.getY() + this.scrollOffset) + my);
            my += mh;
        }
    }

    @Override
    public final void onPointer(int type, int x, int y, int pointerId) {
        // Type 4 records the start. Type 7 adds moves larger than getScale() and moves the anchor,
        // so smaller jitter piles up until it passes the threshold. E.g. scale 2, anchor 100, y
        // 103: ds 3 is added.
        if (4 == type) {
            this.lastPointer = y;
        } else if (7 == type) {
            int ds = y - this.lastPointer;
            if (Math.abs(ds) > getScale()) {
                this.pendingScroll += ds;
                this.lastPointer = y;
                updateScrollBar();
            }
        }
    }

    @Override
    public final void handlePointer(int type, int pointerId, int pointerIndex, long startTime, Position position) {
        super.handlePointer(type, pointerId, pointerIndex, startTime, position);
        if (type == 4) {
            if (equals(position.parent)) {
                this.focusedChild = null;
                return;
            }
            this.focusedChild = position.parent;
            this.lastPointer = position.y;
            updateScrollBar();
            position.place(this, position.x, position.y);
        } else if (this.focusedChild != null) {
            this.focusedChild.handlePointer(type, pointerId, pointerIndex, startTime, position);
        }
    }

    @Override
    public final void handleKey(int keyCode, int actionId, int repeatCount, boolean isPressed) {
        boolean handled = false;
        switch (keyCode) {
            case 1:
                // Key code 1 sets the step to 1 and then falls through into the code 3 handling.
                scrollStep = 1;
            case 3:
                Widget child = getFocusedChild();
                boolean lastFocusIsBelow = false;
                boolean lastFocusIsAbove = false;
                // Focus moves only when the focused child does not take the key itself
                if (repeatCount == 1) {
                    // Value 1 searches earlier children and value 6 searches later ones.
                    lastFocusIsAbove = child == null || !child.forwardKey(actionId, repeatCount);
                } else if (repeatCount == 6) {
                    lastFocusIsBelow = child == null || !child.forwardKey(actionId, repeatCount);
                }
                if (lastFocusIsAbove) {
                    int start;
                    Widget visibleChild = getFocusedChild();
                    // When the focused child is missing, hidden or wholly above the top, start
                    // becomes -2 after the decrement. The loop then does not run, and the content
                    // scrolls by lines.
                    if ((visibleChild == null || !visibleChild.isVisibleInParent()) || visibleChild.getY() + visibleChild.getHeight() <= 0) {
                        start = -1;
                    } else {
                        start = indexOfChild(visibleChild);
                    }
                    start--;
                    child = null;
                    for (int i = start; i >= 0 && child == null; i--) {
                        Widget candidate = getChild(i);
                        if (candidate.isFocusable() && candidate.isVisibleInParent()) {
                            child = candidate;
                        }
                    }
                    if (child == null) {
                        this.pendingScroll += getFont().getLineHeight() * scrollStep;
                    } else {
                        // A target above the top makes pendingScroll grow by its distance, so it
                        // slides into view.
                        if (child.getY() < 0) {
                            this.pendingScroll -= child.getY();
                        }
                        child.requestFocus();
                    }
                    handled = true;
                } else if (lastFocusIsBelow) {
                    int start;
                    child = getFocusedChild();
                    // When the focused child is missing, hidden or at or below the bottom, the
                    // search starts at child 0.
                    if ((child == null || !child.isVisibleInParent()) || child.getY() >= getHeight()) {
                        start = -1;
                    } else {
                        start = indexOfChild(child);
                    }
                    int count = getChildCount();
                    start++;
                    int i = start;
                    child = null;
                    while (i < count) {
                        Widget candidate = getChild(i);
                        if (!candidate.isFocusable() || !candidate.isVisibleInParent()) {
                            i++;
                        } else {
                            child = candidate;
                            break;
                        }
                    }
                    if (child == null) {
                        this.pendingScroll -= getFont().getLineHeight() * scrollStep;
                    } else {
                        // A target hanging past the bottom pulls the content up by the overhang,
                        // e.g. height 200, child at 180 with height 40: 20.
                        if (child.getY() + child.getHeight() > getHeight()) {
                            this.pendingScroll -= (child.getY() + child.getHeight()) - getHeight();
                        }
                        child.requestFocus();
                    }
                    handled = true;
                }
                if (keyCode == 3) {
                    // This can only lower the step, to at most 5.
                    this.scrollStep = Math.min(5, this.scrollStep);
                }
                break;
        }
        // Any key not moved on, including every code other than 1 and 3, goes to the superclass.
        if (!handled) {
            super.handleKey(keyCode, actionId, repeatCount, isPressed);
        }
    }

    @Override
    public final void onEvent(int type, Object source) {
        // Event types 13, 14 and 8 set full bounds. Each child gets its preferred height at the
        // content width, shifted by scrollOffset.
        if (type == 13 || type == 14 || type == 8) {
            Rectangle cb = getContentBounds();
            int x = cb.getX();
            int y = cb.getY();
            int width = cb.getWidth();
            int height = cb.getHeight();
            if (width > 0 && height > 0) {
                Widget child;
                int preferredWidth;
                int h = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    child = getChild(i);
                    preferredWidth = child.getPreferredHeight(width);
                    child.setBounds(x, (y + h) + this.scrollOffset, width, preferredWidth);
                    h += preferredWidth;
                }
                preferredWidth = this.scrollBar.getPreferredSize().getWidth();
                // The bar sits at the right edge. Bounds are kept in left-to-right coordinates and
                // painting mirrors them, so in right-to-left mode it shows at the left edge.
                this.scrollBar.setBounds(x + width - preferredWidth, y, preferredWidth, height);
            }
        }
    }

    // Eases pending scroll into the offset and springs back when scrolled past either end.
    @Override
    public final void tick() {
        super.tick();
        if (getChildCount() <= 0) {
            return;
        }
        // The bar hides once 3000 ms pass without updateScrollBar showing it.
        if (this.scrollBar.isVisible() && System.currentTimeMillis() - this.lastScrollTime > 3000) {
            this.scrollBar.setVisible(false);
        }
        int ds;
        if (this.pendingScroll != 0) {
            lock();
            // Moves by half the pending distance, at least 3 downward or 1 upward. E.g. pending 10
            // steps through 5, 2, -1, 0, and the offset gains 10 in total.
            if (this.pendingScroll > 0) {
                ds = Math.max(3, this.pendingScroll >> 1);
                this.pendingScroll -= ds;
                this.scrollOffset += ds;
            } else {
                ds = Math.max(1, (-this.pendingScroll) >> 1);
                this.pendingScroll += ds;
                this.scrollOffset -= ds;
            }
        } else if (this.scrollOffset > 0) {
            lock();
            ds = Math.max(1, this.scrollOffset >> 1);
            this.scrollOffset -= ds;
            stackChildren();
            updateScrollBar();
            unlockAndRepaint();
            return;
        } else if (this.scrollOffset < 0) {
            lock();
            Widget last = getLastChild();
            int contentHeight = (last.getY() + last.getHeight()) - getFirstChild().getY();
            int bh = contentHeight + this.scrollOffset;
            // Content shorter than the pane moves back toward offset 0 by half, at least 1 per
            // tick, e.g. -7 becomes -4.
            if (contentHeight < getHeight()) {
                this.scrollOffset -= Math.min(-1, this.scrollOffset / 2);
                stackChildren();
                updateScrollBar();
            } else if (bh < getHeight()) {
                this.scrollOffset += Math.max(1, getHeight() - bh >> 1);
                stackChildren();
                updateScrollBar();
            }
            unlockAndRepaint();
            return;
        } else {
            // Nothing is pending and the offset is 0, so there is nothing to do.
            return;
        }
        stackChildren();
        updateScrollBar();
        unlockAndRepaint();
    }
}
