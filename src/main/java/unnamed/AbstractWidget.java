/*
 * Shows a hidden overlay over the topmost ancestor of a target widget, and remembers that target
 * as the anchor that gets focus back. Event 12 focuses the overlay when it is enabled and visible,
 * and otherwise focuses the anchor. Event 11 repaints it, and event 10 detaches it from the root
 * and refocuses the anchor.
 */
package unnamed;

public abstract class AbstractWidget extends Widget {
    private Widget root;
    private Widget anchor;
    private boolean enabled = true;

    public AbstractWidget() {
        super();
        setVisible(false);
    }

    @Override
    public void onEvent(int eventCode, Object eventData) {
        if (eventCode == 12) {
            if (this.enabled) {
                if (isVisible()) {
                    requestFocus();
                } else {
                    if (anchor != null) {
                        anchor.requestFocus();
                    }
                }
            }
        } else if (eventCode == 11) {
            repaint();
        } else if (eventCode == 10) {
            if (root != null) {
                root.removeChild(this);
            }
            if (anchor != null) {
                anchor.requestFocus();
            }
        }
    }

    public void attachTo(Widget target, int origin, int delta) {
        if (!isVisible()) {
            this.anchor = target;
            root = target;
            // The loop climbs parents until none remain, so the overlay is sized to the whole
            // top-level widget rather than to the target.
            while (root.getParent() != null) {
                root = root.getParent();
            }
            root.add(this);
            setBounds(0, 0, root.getWidth(), root.getHeight());
            setVisible(true);
            repaint();
        }
    }
}
