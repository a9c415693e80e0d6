package unnamed;

/**
 * Labeled item that navigates back through the layers of a stack.
 */
final class NavigationHandler implements Labeled {
    /**
     * The layer stack.
     */
    private final LayerStack navigator;
    
    /**
     * Initializes the handler.
     * @param navigator the layer stack.
     */
    NavigationHandler(final LayerStack navigator) {
        this.navigator = navigator;
    }
    
    @Override
    public final String getTitle() {
        return null;
    }
    
    @Override
    public final Widget getContent() {
        return null;
    }
    
    /**
     * This is not a plain getter: each call removes the top layer, so two calls drop two layers.
     */
    @Override
    public final Widget getFooter() {
        // drop the top layer and return the one below it
        LayerStack.layersOf(navigator).removeElement(LayerStack.layersOf(navigator).lastElement());
        // This needs at least two layers before the call, which is what isEnabled reports.
        return (Widget) LayerStack.layersOf(navigator).lastElement();
    }
    
    @Override
    public final boolean isVisible() {
        return false;
    }
    
    @Override
    public final boolean isEnabled() {
        // More than one layer is required so that a layer remains after getFooter removes the top.
        return LayerStack.layersOf(navigator).size() > 1;
    }
}
