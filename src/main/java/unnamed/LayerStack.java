package unnamed;

import java.util.Vector;

public final class LayerStack extends SlidingPane {
    private Vector layers = new Vector();

    public LayerStack() {
        super(null, false);
        setSource(new NavigationHandler(this));
    }

    static Vector layersOf(LayerStack stack) {
        return stack.layers;
    }

    public final int getLayerCount() {
        return this.layers.size();
    }

    /**
     * A widget is recorded once its scroll has succeeded; a failed scroll shows the top layer again.
     */
    public final void scrollTo(Widget widget) {
        try {
            super.scrollTo(widget);
        } catch (RuntimeException ex) {
            super.scrollTo(getPage(getLayerCount() - 1));
            throw ex;
        }
        this.layers.addElement(widget);
    }

    /**
     * Calls advance() count times. Nothing in this method removes entries from layers.
     */
    public final void popLayers(int count) {
        for (int i = 0; i < count; ++i)
            advance();
    }

    /**
     * Index 0 is the first page pushed.
     */
    public final Widget getPage(int index) {
        return (Widget) this.layers.elementAt(index);
    }

    /**
     * Pops layers until page is the top one.
     */
    public final void goBackTo(Widget page) {
        popLayers(this.layers.size() - 1 - this.layers.indexOf(page));
    }

    /**
     * The page takes every drag: a page swipes back on its own (BasePanel.canSwipeBack), so the
     * stack does not pop a second layer for the same drag.
     */
    @Override
    public final boolean forwardInput(int x, int y, int type) {
        return true;
    }
}
