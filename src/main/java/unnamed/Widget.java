package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base class of all user interface elements. A widget holds its bounds,
 * children, overlays, listeners, focus state and theme, and paints itself and
 * its children.
 * <p>
 * Event ids passed to {@link #notifyEvent(int, Object)}: 8 bounds or layout
 * changed, 9 shown, 10 hidden, 11 focus gained, 12 focus lost, 13 child added,
 * 14 child removed, 15 removed from parent.
 */
public class Widget {

    /**
     * Pointer movement tolerance for clicks, derived from the screen area.
     */
    public static int scale = 3;

    /**
     * Font used when neither this widget nor any ancestor has one.
     */
    private static final TextRenderer defaultFont;

    /**
     * Shared by all widgets. While it is set, visible and attached, requestFocus only accepts
     * widgets inside it. requestFocus clears it, and propagateFocus sets it again.
     */
    private static Widget focusOwner;

    /**
     * Time of the last counted click, compared with the next release to extend a multi-click.
     */
    private long lastPressTime;

    private Widget parent;

    /**
     * Holds user-related data.
     */
    private Object userData;

    /**
     * Child widgets; null if there are none.
     */
    private Vector children;

    /**
     * Child that received the last key press, gets the following key events.
     */
    private Widget activeChild;

    private TextRenderer font;

    /**
     * Overlay widgets drawn above the children.
     */
    private Vector overlays;

    private Vector listeners;

    /**
     * Set by lock(); painting is suspended while set.
     */
    private boolean locked;

    private int clickCount;

    /**
     * Set when a repaint was requested while locked.
     */
    private boolean repaintPending;

    /**
     * Press position in this widget's coordinates. A release only counts as a click if it stays
     * within scale pixels of it.
     */
    private int pointerX;

    private int pointerY;

    /**
     * -1 inherits the parent's direction, 0 is left-to-right, any other value
     * right-to-left.
     */
    private int direction = -1;

    private int backgroundColor = 0;

    /**
     * Alpha byte set, so text is opaque black by default. The default background of 0 has alpha 0
     * and is never filled.
     */
    private int foregroundColor = 0xFF000000;

    private Rectangle bounds = Rectangle.ZERO;

    /**
     * Bounds inside the skin's insets.
     */
    private Rectangle contentBounds = Rectangle.ZERO;

    private BorderedElement skin = Margin.EMPTY;

    private boolean focusable = true;

    private boolean focused = false;

    private boolean visible = true;

    private ResourceManager theme = ResourceManager.getInstance();

    static {
        defaultFont = new SystemFont();
        Size screenSize = PlatformFactory.getInstance().getSize();
        int width = screenSize.getWidth();
        // Integer area divided by 19200, replacing the initial 3. For example, a 240x320 screen
        // gives 76800 / 19200 = 4 pixels of tolerance.
        scale = screenSize.getHeight() * width / 19200;
        focusOwner = null;
    }

    /**
     * Marks the given child focused and walks up the tree, marking each
     * ancestor focused inside its own parent.
     */
    private void propagateFocus(final Widget target) {
        // The parameter is the child to focus, and this is its container. Each pass moves one
        // level up the tree.
        Widget child = target;
        Widget propertyParent = this;

        while (true) {
            // Only the lowest widget in the chain that can take focus becomes the owner, because
            // later passes see focusOwner already set.
            if (focusOwner == null && child.canTakeFocus()) {
                focusOwner = child;
            }

            Widget current = propertyParent.getFocusedChild();
            // The old focused sibling is cleared first, so a container keeps at most one focused
            // child.
            if (current != null && !current.equals(child)) {
                current.setFocused(false);
            }
            child.setFocused(true);

            // Focus never climbs past a non-focusable container or the root.
            if (propertyParent.parent == null || !propertyParent.focusable) {
                // reached the top level
                return;
            }
            Widget next = propertyParent.parent;
            child = propertyParent;
            propertyParent = next;
        }
    }

    /**
     * Sets the theme, optionally through the whole subtree.
     */
    private void applyTheme(final ResourceManager theme, final boolean recursive)
		{
	    this.theme = theme;
	    if (recursive) {
	        if (this.children != null)
	        {
	            for (int i = this.children.size() - 1; i >= 0; --i)
	            {
	                this.getChild(i).applyTheme(theme, recursive);
	            }
	        }
	    }
		}

    /**
     * Changes the focus state and notifies this widget and its chain of
     * focused descendants.
     *
     * @param focus New focus state.
     */
    private void setFocused(final boolean focus) {

        // Repeated calls with the same state send no events and do no repaint.
        if (focused != focus) {

            focused = focus;
            Widget c = this;

            // The whole focused chain below is notified, since its hasFocus result changes along
            // with this widget. On loss, the descendants keep their own focused flags.
            do {

                c.notifyEvent(focus ? 11 : 12, null);
                c.fireStateChanged("Focused");
                c = c.getFocusedChild();

            } while (c != null);
            repaint();
        }
    }

    /**
     * Finds whether a specified widget is a direct or indirect parent.
     *
     * @param ancestor Widget to look for.
     *
     * @return true if the specified widget is a direct or indirect parent.
     */
    private boolean hasAncestor(final Widget ancestor) {
	Widget w = this.parent;
	while (w != null) {
	    if (w == ancestor) {
		return true;
	    }
	    w = w.parent;
	}
	return false;
    }

    protected static int getScale() {
        return scale;
    }

    /**
     * Returns the widget's preferred height.
     *
     * @param width Width available to the widget.
     *
     * @return Preferred height in pixels.
     */
    public int getPreferredHeight(int width) {

        // The width is ignored here. Subclasses that wrap text need to override this.
        return getPreferredSize().getHeight();
    }

    /**
     * Returns the index of a child.
     *
     * @param child Child widget.
     *
     * @return index of the child, -1 if it isn't one.
     */
    public final int indexOfChild(final Widget child) {
		return ((child == null) || (children == null)) ? -1 : children.indexOf(child);
		}

    /**
     * Returns this widget's preferred size.
     */
    public Size getPreferredSize() {

        return new Size(0, 0);
    }

    public final Rectangle getBounds() {
		return bounds;
		}

    public final BorderedElement getSkin() {

        return skin;
    }

    public final Insets getInsets() {

		return skin.getInsets();
    }

    /**
     * Returns the child at an index.
     *
     * @param index index of requested child.
     *
     * @return Child Widget, null if there are no children.
     */
    public final Widget getChild(final int index) {

		// With no children, any index returns null instead of throwing.
		if (children == null) {
		    return null;
		}
		if (index < 0 || index >= children.size()) {
		    throw new IllegalArgumentException("Out of rang (" + children.size() + " child): " + index);
		}
		return (Widget) children.elementAt(index);
    }

    /**
     * Gets the topmost visible child containing a position relative to the
     * top-left corner of this widget.
     *
     * @param x
     * @param y
     * @return Child Widget found at position, null otherwise.
     */
    public final Widget childAt(final int x, final int y) {

	// Searched from last to first because later children are painted on top, so the topmost hit
	// wins. x and y are in this widget's space, and child bounds are in the same space.
	for (int i = getChildCount() - 1; i >= 0; --i) {

	    final Widget child = (Widget) children.elementAt(i);

	    if (child.visible && child.bounds.contains(x, y)) {

		return child;
	    }
	}
	return null;
    }

    /**
     * Returns the theme for this widget.
     */
    public final ResourceManager getTheme() {

		return theme;
		}

    /**
     * Returns the nearest font set on this widget or an ancestor, or the
     * default font.
     */
    public final TextRenderer getFont() {

		Widget w = this;

		// Font inheritance: the nearest ancestor with a font wins.
		while (w.font == null) {

		    if (w.parent == null)
		    	return defaultFont;
		    w = w.parent;
		}
		return w.font;
    }

    /**
     * Returns all children.
     *
     * @return enumeration of child Widgets, null if there are none.
     */
    public final Enumeration getChildren() {

		return (children == null) ? null : children.elements();
    }

    /**
     * Sets the direction and relayouts this widget and the children that
     * inherit it.
     *
     * @param direction -1 to inherit, 0 for left-to-right, else right-to-left.
     */
    public void setDirection(final int direction) {

        if (this.direction != direction) {

	    this.direction = direction;
	    relayoutTree(false);

	    Enumeration enu = getChildren();
	    while (enu != null && enu.hasMoreElements()) {

		Widget w = (Widget) enu.nextElement();

		// Only children that inherit the direction are relaid. Their own children get no event
		// here.
		if (w.direction == -1) {

		    w.relayoutTree(false);
		}
	    }
	}
    }

    /**
     * Pointer event hook, called with the position relative to this widget.
     */
	public void onPointer(final int type, int x, int y, int clickCount) {}

    /**
     * Handles pointer input. Type 4 records the press position and routes the
     * event to the child under the pointer; a release (5) near that position
     * is reported as a click (6) with the count of quick successive clicks.
     *
     * @param type
     * @param x
     * @param y
     */
    public void handlePointer(final int type, int x, int y, final long time, final Position position) {

    	if (type == 4) {
			pointerX = x;
			pointerY = y;
			// Child bounds are kept in left-to-right coordinates, so x is mirrored before the hit
			// test. For example, with width 100, x 10 is tested at 90.
			Widget w = childAt(isRightToLeft() ? bounds.getWidth() - x : x, y);
			if (w != null) {
				// Converts to the child's coordinates. In a 100-wide right-to-left parent, a child
				// at x 70, width 20 is drawn at 100-20-70 = 10, so pointer x 15 becomes 5.
				w.handlePointer(type, x-(isRightToLeft() ? 
						bounds.getWidth() - w.bounds.getWidth() - w.bounds.getX() : w.bounds.getX()), 
						y - w.bounds.getY(), time, position);
			} else {
				// The widget under the press is recorded in position. Routing of later events is
				// left to position's owner.
				position.place(this, x,y);
				onPointer(type, x, y, 0);
			}
		} else {
			// Events other than a press are not routed to children here. Every such event reaches
			// onPointer before any click is reported.
			onPointer(type, x, y, 0);
			// A click needs the release inside this widget and less than scale pixels away from
			// the press on both axes.
			if (type == 5 && bounds.containsRelative(x, y) && (Math.abs(pointerX - x) < scale) && (Math.abs(pointerY - y) < scale)) {
				// A click within 500 of the previous one, in the units of time, extends the count
				// (double click and beyond). Otherwise counting restarts at 1.
				if ((time - lastPressTime) <= 500L) {

					clickCount++;
				} else {

					clickCount = 1;
				}

				lastPressTime = time;
				onPointer(6, x, y, clickCount);
			}
		}
    }

    /**
     * Handles key input. A press (type 1) goes to the focused child, which
     * then receives the following key events.
     */
    public void handleKey(int type, int keyCode, int gameAction, boolean repeated) {
        onKey(type, keyCode, gameAction, repeated);
        // A press picks the focused child. Later non-press events keep going to that same child
        // even if focus moves meanwhile. With no focused child at press time, they stop here.
        if (1 == type) {
            Widget child = getFocusedChild();
            if (child != null) {
                child.handleKey(type, keyCode, gameAction, repeated);
            }
            activeChild = child;
        } else if (activeChild != null) {
            activeChild.handleKey(type, keyCode, gameAction, repeated);
        }
    }

    public void onEvent(int eventId, Object data) {}

    public final void addListener(Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("null");
        }
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(listener);
    }

    /**
     * Sets the bounds. A pure move only redraws the covered area; a size
     * change sends event 8 and repaints.
     */
    public void setBounds(Rectangle rect) {
        if (rect == null) {
            throw new IllegalArgumentException("null");
        }
        // An equal rectangle changes nothing and sends no event.
        if (!bounds.equals(rect)) {
            Rectangle old = bounds;
            bounds = rect;
            contentBounds = skin.insetBounds(rect);
            if (old.getWidth() == rect.getWidth() && old.getHeight() == rect.getHeight()) {
                if (parent != null) {
                    // The redraw area, in this widget's new coordinates, covers both old and new
                    // positions. Moving from x 10 to 30 with width 50 gives dx -20, so the area
                    // starts at -20 with width 70.
                    int dx = old.getX() - rect.getX();
                    int dy = old.getY() - rect.getY();
                    requestRedraw(Math.min(dx, 0), Math.min(dy, 0), Math.abs(dx) + rect.getWidth(),
                            Math.abs(dy) + rect.getHeight());
                } else {
                    repaint();
                }
            } else {
                // Only size changes send event 8, so subclasses lay out again only when the size
                // changes.
                notifyEvent(8, null);
                repaint();
            }
        }
    }

    public final void setSkin(BorderedElement skin) {
        if (skin == null) {
            throw new IllegalArgumentException("null");
        }
        this.skin = skin;
        // No repaint is done here. The caller repaints if needed.
        contentBounds = skin.insetBounds(bounds);
    }

    /**
     * Inserts a child at an index; a negative index appends it.
     */
    public final void insert(Widget child, int index) {
        if (child == null) {
            throw new IllegalArgumentException("null");
        }
        // Refuses to insert itself or an ancestor, which would make the tree a loop.
        if (child == this || hasAncestor(child)) {
            throw new IllegalArgumentException("cycle");
        }
        if (children == null) {
            children = new Vector();
        }
        if (child.parent != null) {
            // Inserting a child that is already here is a no-op, even when a different index is
            // given.
            if (child.parent.equals(this)) {
                return;
            }
            child.parent.removeChild(child);
        }
        if (index >= 0) {
            // Indices past the end are clamped, which appends.
            children.insertElementAt(child, Math.min(index, getChildCount()));
        } else {
            children.addElement(child);
        }
        child.parent = this;
        // A newly attached child starts unfocused, so the container still has at most one focused
        // child.
        child.focused = false;
        notifyEvent(13, child);
        child.relayout();
    }

    public final void setBounds(Point location, Size size) {
        setBounds(new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight()));
    }

    public void setTheme(ResourceManager theme) {
        applyTheme(theme, false);
    }

    public final void setFont(TextRenderer font) {
        this.font = font;
        relayoutTree(false);
    }

    /**
     * Paints background, skin, content, children and overlays, or only
     * remembers the request while locked.
     */
    protected synchronized void paint(Graphics g) {
        // Painting while locked only records the request. unlockPaint(true) replays it as a
        // repaint.
        if (locked) {
            repaintPending = true;
        } else {
            // The caller's clip, translation, color and stroke are saved. Each child starts from
            // them, and they are restored at the end.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            int translateX = g.getTranslateX();
            int translateY = g.getTranslateY();
            int color = g.getColor();
            int strokeStyle = g.getStrokeStyle();
            // Filled only if the alpha byte is nonzero.
            if ((backgroundColor & 0xFF000000) != 0) {
                int previousColor = g.getColor();
                g.setColor(backgroundColor);
                g.fillRect(0, 0, bounds.getWidth(), bounds.getHeight());
                g.setColor(previousColor);
            }
            skin.paint(g, 0, 0, bounds.getWidth(), bounds.getHeight());
            g.setColor(foregroundColor);
            paintContent(g);
            for (int i = 0; i < getChildCount(); i++) {
                Widget child = getChild(i);
                if (child.visible) {
                    Rectangle r = child.bounds;
                    // Children lying fully outside this widget are skipped. Edges that only touch
                    // still pass.
                    if (r.getX() + r.getWidth() >= 0 && r.getY() + r.getHeight() >= 0 && r.getX() <= bounds.getWidth()
                            && r.getY() <= bounds.getHeight()) {
                        // Graphics.translate is cumulative, so the translation is reset to this
                        // widget's origin before placing each child.
                        g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                        // In right-to-left mode the child's x is mirrored, matching the hit test
                        // in handlePointer.
                        g.translate(isRightToLeft() ? bounds.getWidth() - r.getX() - r.getWidth() : r.getX(), r.getY());
                        g.clipRect(0, 0, r.getWidth(), r.getHeight());
                        // A child whose clip is empty after intersecting is not painted.
                        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                            child.paint(g);
                        }
                    }
                }
            }
            // Overlays are painted after the children so they appear on top. They are not in
            // children, so childAt and focus moves never see them.
            int overlayCount = overlays == null ? 0 : overlays.size();
            for (int i = 0; i < overlayCount; i++) {
                Widget overlay = (Widget) overlays.elementAt(i);
                if (overlay.visible) {
                    Rectangle r = overlay.bounds;
                    if (r.getX() + r.getWidth() >= 0 && r.getY() + r.getHeight() >= 0 && r.getX() <= bounds.getWidth()
                            && r.getY() <= bounds.getHeight()) {
                        g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                        g.translate(isRightToLeft() ? bounds.getWidth() - r.getX() - r.getWidth() : r.getX(), r.getY());
                        g.clipRect(0, 0, r.getWidth(), r.getHeight());
                        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                            overlay.paint(g);
                        }
                    }
                }
            }
            g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            g.setColor(color);
            g.setStrokeStyle(strokeStyle);
        }
    }

    /**
     * Passes the call on to the focused child.
     */
    public boolean forwardKey(int first, int second) {
        Widget child = getFocusedChild();
        return child != null && child.forwardKey(first, second);
    }

    /**
     * Passes the call on to the focused child.
     */
    public boolean forwardInput(int first, int second, int third) {
        Widget child = getFocusedChild();
        return child != null && child.forwardInput(first, second, third);
    }

    public final boolean removeChild(Widget child) {
        // The child's focused flag is left as it was. The parent gets event 14 first, then the
        // child gets 15.
        if (children != null && children.removeElement(child)) {
            child.parent = null;
            notifyEvent(14, child);
            child.notifyEvent(15, this);
            return true;
        }
        return false;
    }

    /**
     * Whether this widget takes the global focus owner role when focused.
     */
    protected boolean canTakeFocus() {
        return false;
    }

    public final Size getSize() {
        return new Size(bounds.getWidth(), bounds.getHeight());
    }

    public final Rectangle getContentBounds() {
        return contentBounds;
    }

    public final Object getUserData() {
        return userData;
    }

    public final void setSize(int width, int height) {
        setBounds(bounds.getX(), bounds.getY(), width, height);
    }

    /**
     * Passes a redraw request for an area of this widget up to the root,
     * translating it into each parent's coordinates.
     */
    public void requestRedraw(int x, int y, int width, int height) {
        // While locked, the request is only remembered. Under an invisible parent it is dropped.
        // With no parent it ends here unless a subclass overrides this.
        if (locked) {
            repaintPending = true;
        } else if (parent != null && parent.visible) {
            // The x is mirrored into the parent's space for right-to-left parents, as in paint.
            int childX = parent.isRightToLeft() ? parent.bounds.getWidth() - bounds.getX() - bounds.getWidth() : bounds.getX();
            parent.requestRedraw(childX + x, bounds.getY() + y, width, height);
        }
    }

    public void onKey(int type, int keyCode, int gameAction, boolean repeated) {}

    /**
     * Calls onEvent; show and hide events (9, 10) also go to focusable
     * children.
     */
    public final void notifyEvent(int eventId, Object data) {
        onEvent(eventId, data);
        // Show and hide events reach only focusable children, recursively.
        if (eventId == 9 || eventId == 10) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                Widget child = (Widget) children.elementAt(i);
                if (child.focusable) {
                    child.notifyEvent(eventId, data);
                }
            }
        }
    }

    protected final void addOverlay(Widget overlay) {
        if (overlay == null) {
            throw new IllegalArgumentException("null");
        }
        // The overlay's parent is set without detaching it from a former parent, and no duplicate
        // check is made.
        if (overlay == this || hasAncestor(overlay)) {
            throw new IllegalArgumentException("cycle");
        }
        if (overlays == null) {
            overlays = new Vector();
        }
        overlays.addElement(overlay);
        overlay.parent = this;
    }

    public final void dispatch(Pair event) {
        // The source is set before any listener runs, so listeners can read it.
        event.setFirst(this);
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                Object listener = listeners.elementAt(i);
                if (listener instanceof EditorListener) {
                    ((EditorListener) listener).onEvent(event);
                }
            }
        }
    }

    public final void fireStateChanged(String state) {
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                Object listener = listeners.elementAt(i);
                if (listener instanceof StateListener) {
                    ((StateListener) listener).onStateChanged(this, state);
                }
            }
        }
    }

    protected void paintContent(Graphics g) {}

    /**
     * Applies the current theme again, optionally through the subtree.
     */
    public final void refreshTheme(boolean recursive) {
        setTheme(theme);
        if (recursive && children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                getChild(i).refreshTheme(recursive);
            }
        }
    }

    public boolean isRightToLeft() {
        // With no direction set anywhere up the tree, the root defaults to left-to-right.
        return direction == -1 ? parent != null ? parent.isRightToLeft() : false : direction != 0;
    }

    public final Widget getParent() {
        return parent;
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setLocation(int x, int y) {
        setBounds(x, y, bounds.getWidth(), bounds.getHeight());
    }

    public final void setBounds(int x, int y, int width, int height) {
        setBounds(new Rectangle(x, y, width, height));
    }

    public final void add(Widget child) {
        insert(child, -1);
    }

    public final void setUserData(Object userData) {
        this.userData = userData;
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * True if this widget and all its ancestors are focusable and focused.
     */
    public boolean hasFocus() {
        // Every ancestor up to the root must be focusable and focused too.
        return focusable && focused ? parent != null ? parent.hasFocus() : true : false;
    }

    public final int getX() {
        return bounds.getX();
    }

    /**
     * Focuses the next focusable visible child after the focused one,
     * wrapping around.
     *
     * @return the newly focused child, or null.
     */
    public final Widget focusNext() {
        if (children != null) {
            Widget current = getFocusedChild();
            int index;
            if (current == null) {
                index = -1;
            } else {
                index = children.indexOf(current);
            }
            int size = children.size();
            Widget candidate;
            // Starts after the current child and wraps around. The current child itself is never
            // picked again. With no current child (index -1) the second loop is empty.
            for (int i = index + 1; i < size; i++) {
                candidate = getChild(i);
                if (candidate.focusable && candidate.visible) {
                    candidate.requestFocus();
                    return candidate;
                }
            }
            for (int i = 0; i < index; i++) {
                candidate = getChild(i);
                if (candidate.focusable && candidate.visible) {
                    candidate.requestFocus();
                    return candidate;
                }
            }
            return null;
        }
        return null;
    }

    public final void firePositionChanged(int x, int y) {
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                Object listener = listeners.elementAt(i);
                if (listener instanceof ChangeListener) {
                    ((ChangeListener) listener).onChanged(this, x, y);
                }
            }
        }
    }

    public final void fireAction(Object data) {
        dispatch(new Pair(this, data));
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (parent != null) {
                // A detached widget changes visibility without events but still repaints.
                notifyEvent(visible ? 9 : 10, null);
            }
            repaint();
        }
    }

    public final int getY() {
        return bounds.getY();
    }

    /**
     * Focuses the previous focusable visible child before the focused one,
     * wrapping around.
     *
     * @return the newly focused child, or null.
     */
    public final Widget focusPrevious() {
        if (children != null) {
            Widget current = getFocusedChild();
            int index;
            if (current == null) {
                // With no focused child, the search starts from the end.
                index = children.size();
            } else {
                index = children.indexOf(current);
            }
            Widget candidate;
            for (int i = index - 1; i >= 0; i--) {
                candidate = getChild(i);
                if (candidate.focusable && candidate.visible) {
                    candidate.requestFocus();
                    return candidate;
                }
            }
            for (int i = children.size() - 1; i > index; i--) {
                candidate = getChild(i);
                if (candidate.focusable && candidate.visible) {
                    candidate.requestFocus();
                    return candidate;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Passes the call on to the visible children.
     */
    public void tick() {
        if (children != null) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                Widget child = (Widget) children.elementAt(i);
                if (child.visible) {
                    child.tick();
                }
            }
        }
    }

    /**
     * Sends the layout event (8), optionally through the subtree.
     */
    public final void relayoutTree(boolean recursive) {
        notifyEvent(8, null);
        if (recursive && children != null) {
            for (int i = 0; i < children.size(); i++) {
                getChild(i).relayoutTree(recursive);
            }
        }
    }

    public final boolean isFocused() {

		return focused;
	}

    public final int getWidth() {

		return bounds.getWidth();
    }

    /**
     * @return the focused child, or null.
     */
    public final Widget getFocusedChild() {
		for (Enumeration enu = getChildren(); (enu != null) && enu.hasMoreElements();) {
		    Widget w = (Widget) enu.nextElement();
		    if (w.focused) {
		    	return w;
		    }
		}
		return null;
    }

    /**
     * Ends the lock period.
     *
     * @param repaint whether to do a repaint that was requested while locked.
     */
    public final void unlockPaint(final boolean repaint) {

		// With repaint false, a pending request is kept until the next lock() clears it.
		locked = false;
		if (repaint && repaintPending) {
		    repaintPending = false;
		    repaint();
		}
    }

    public final boolean isFocusable() {

		return focusable;
	}

    public final int getHeight() {

		return (this.bounds).getHeight();
	}

    /**
     * @return The first child, or null.
     */
    public final Widget getFirstChild() {

		return (children == null || children.isEmpty()) ? null : (Widget) children.firstElement();
    }

    /**
     * @return true if this widget is visible and overlaps its parent's area.
     */
    public final boolean isVisibleInParent() {

		// Not visible inside a parent that has no area. The overlap test is strict, so touching
		// edges do not count.
		if (!visible || parent == null) {
	    	return false;
		}
		if (parent.bounds.getWidth() == 0 || parent.bounds.getHeight() == 0) {
		    return false;
		}
		return (bounds.getX() < parent.bounds.getWidth() && bounds.getY() < parent.bounds.getHeight()
			 && bounds.getX() + bounds.getWidth() > 0 && bounds.getY() + bounds.getHeight() > 0);
    }

    /**
     * Returns the number of immediate children.
     */
    public final int getChildCount() {

		return (children == null) ? 0 : children.size();
    }

    /**
     * @return The last child, or null.
     */
    public final Widget getLastChild() {

		return (children == null || children.isEmpty()) ? null : (Widget) children.lastElement();
    }

    /**
     * Applies the current theme again to this widget only.
     */
    public final void updateTheme() {
    	refreshTheme(false);
    }

    public final boolean isVisible() {

		return visible;
    }

    public final int getForegroundColor() {

    	return this.foregroundColor;
    }

    /**
     * Focuses this widget. While a visible focus owner is attached, only
     * widgets inside it may take the focus. If no child ends up focused, the
     * first focusable child inside the bounds is focused.
     */
    public final void requestFocus() {

	if (parent == null) {

	    System.out.println("No parent found for focus");
	    return;
	}

	// The owner, or any widget inside it, may take focus. Anything else is refused while the owner
	// is visible and attached.
	if ((focusOwner != null) && (focusOwner.visible) && (focusOwner.parent != null)) {

	    boolean valid = false;

	    Widget c = this;

	    do {

			if (c.equals(focusOwner)) {

		    		valid = true;
			}
			c = c.parent;

	    } while (c != null);

	    if (!valid) {

		return;
	    }
	}
	try {

	    // Cleared so that propagateFocus picks the new owner from the new focus chain.
	    focusOwner = null;

	    parent.propagateFocus(this);
	    repaint();

	} catch (Exception ex) {

	    ex.printStackTrace();

	} finally {

	    // Runs even if focusing threw. The first focusable child whose bounds fit within this
	    // widget's bounds is focused, which can continue down the tree.
	    if (getFocusedChild() == null) {

		for (int i = 0; i < getChildCount(); ++i) {

		    final Widget child = getChild(i);

		    if (child.focusable && bounds.containsRect(child.bounds)) {

			child.requestFocus();

			break;
		    }
		}
	    }
	}
    }

    public final int getBackgroundColor() {

    	return this.backgroundColor;
    }

    public final void removeAllChildren() {

		if (children != null) {
		    // Copied first because removeChild shrinks the vector during the loop.
		    Widget[] all = new Widget[children.size()];
		    children.copyInto(all);
		    for (int i = 0; i < all.length; i++) {
			    removeChild(all[i]);
		    }
		}
		// Afterwards getChildren returns null and getChildCount returns 0.
		children = null;
    }

    /**
     * Dispatches an empty event.
     */
    public final void sendEmptyEvent() {

		dispatch(new Pair());
    }

    public final void relayout() {

    	relayoutTree(false);
    }

    /**
     * Suspends painting until unlockPaint(boolean) is called.
     */
    public final void lock() {

    	// Starts with no pending request, so only repaints asked for during this lock are
    	// replayed.
    	locked = true;
		repaintPending = false;
	}

    /**
     * Ends the lock period and does any repaint requested meanwhile.
     */
    public final void unlockAndRepaint() {
		unlockPaint(true);
	}

    public final void repaint() {

		// Redraws this widget's whole area in its own coordinates.
		requestRedraw(0, 0, bounds.getWidth(), bounds.getHeight());
    }
}
