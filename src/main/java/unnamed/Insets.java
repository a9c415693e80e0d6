package unnamed;

/**
 * The space taken on each side of an area, in the order top, left, bottom, right.
 */
public final class Insets {
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * The array holds top, left, bottom and right in that order.
     */
    public Insets(int[] tlbr) {
        this(tlbr[0], tlbr[1], tlbr[2], tlbr[3]);
    }
}
