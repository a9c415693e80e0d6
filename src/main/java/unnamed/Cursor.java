package unnamed;

/**
 * A plain holder with public fields; index starts at 0 and screen at null.
 */
public final class Cursor {
    /**
     * Sheet in which the cursor is shown.
     */
    public TileSheet screen;
    
    /**
     * Index of the object, where cursor is shown.
     */
    public int index = 0;
}
