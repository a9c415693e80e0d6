package unnamed;

/**
 * A width and a height. Sizes do not change once made.
 */
public final class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * For example width 240 and height 320 give 240x320.
     */
    public final String toString() {
        return width + "x" + height;
    }
}
