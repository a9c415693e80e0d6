/*
 * Always-focused widget bound to a MainCanvas. It gathers redraw requests into one dirty rectangle
 * and drops input while any of the canvas's items reports pending navigation. The constructor
 * starts a TaskRunner with a RepaintTask and the argument 100. The static helpers expose the
 * rectangle and the canvas to code outside the instance.
 */
package unnamed;

final class PlayScene extends Widget {
	private final MainCanvas display;
	private Rectangle dirtyRect;
	public PlayScene(MainCanvas disp) {
		super();
		display=disp;
		setFocusable(true);
		setFont(new SystemFont());
		new TaskRunner(new RepaintTask(this,disp),100).start();
	}

    static Rectangle dirtyRectOf(PlayScene scene) {
        return scene.dirtyRect;
    }

    /**
     * Discards the rectangle and always returns null, so the next redraw request starts a new
     * region.
     */
    static Rectangle clearDirtyRect(PlayScene scene, Rectangle rect) {
        scene.dirtyRect = null;
        return null;
    }

    static MainCanvas displayOf(PlayScene scene) {
        return scene.display;
    }

    public final void handlePointer(int x, int y, int event, long timestamp, Position position) {	
    	// Pointer input is swallowed while any item, cast to Navigable, reports hasNext. Every
    	// item must be a Navigable or the cast throws ClassCastException.
    	if(MainCanvas.getItems(display).size()>0)
        for (int i=0;i<MainCanvas.getItems(display).size();i++)
        if(((Navigable)(MainCanvas.getItems(display).elementAt(i))).hasNext())
                return;
        super.handlePointer(x, y, event, timestamp, position);
    }

    public final void handleKey(int type, int keyCode, int pointer,
            boolean horizontal) {
    	
    	if(MainCanvas.getItems(display).size()>0)
        for (int i=0;i<MainCanvas.getItems(display).size();i++)
        
        if(((Navigable)(MainCanvas.getItems(display).elementAt(i))).hasPrevious())
        {
            return;}
        super.handleKey(type, keyCode, pointer, horizontal);
    }

    public final boolean hasFocus() {
        return true;
    }
    
    public final void requestRedraw(int x, int y, int width, int height) {
        // Empty or negative sizes are ignored. Otherwise the rectangle is extended by union until
        // it is cleared.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (dirtyRect==null) {
            dirtyRect=new Rectangle(x, y, width, height);
        } else {
            dirtyRect.union(new Rectangle(x, y, width, height));
        }
    }
}
