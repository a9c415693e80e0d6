package unnamed;

/**
 * Task that paints a portion of game-canvas.
 */
final class RepaintTask implements Runnable {

    /**
     * The canvas.
     */
    private final PlayScene painter;
    
    /**
     * Initializes the runner task.
     * @param c canvas which contains inner (playing) canvas.
     */
    RepaintTask(final PlayScene c, final MainCanvas m) {
        // save initial state
        painter = c;
    }
    
    /**
     * Paints the canvas.
     */
    @Override
    public final void run() {
        // flush updates and repaint the canvas
        try {
            // A failure while flushing is printed and swallowed. The dirty rect below is still
            // repainted, and the task itself never throws from here.
            painter.tick();
        } 
        catch (final Throwable e) {
            e.printStackTrace();
        }
        
        // check if there is any invalid rect
        if (PlayScene.dirtyRectOf(painter) != null) {
        
            // requests repainting that rect
            PlayScene.displayOf(painter).repaint(
                    PlayScene.dirtyRectOf(painter).getX(),
                    PlayScene.dirtyRectOf(painter).getY(),
                    PlayScene.dirtyRectOf(painter).getWidth(), 
                    PlayScene.dirtyRectOf(painter).getHeight());

            // clear the dirty rect, so it would not get repainted again,
            // until a new region is invalidated
            PlayScene.clearDirtyRect(painter, null);
        }
    }
}
