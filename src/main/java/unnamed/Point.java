package unnamed;

/**
 * A point is a pair of x and y coordinates
 */
public final class Point{

    /**
     * The x-coordinate
     */
    private int x;
    /**
     * The y-coordinate
     */
    private int y;

    /**
     * Creates a new point at location 0,0
     */
    public Point() {
        // Both fields keep their default of zero.
        super();
    }

    /**
     * Creates a new point from the provided location
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     */
    public Point(final int x, final int y) {
        // Points change through the setters, so a Point handed to another object is shared with
        // it.
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the x-coordinate of the location
     * @return the x-coordinate of the location
     */
    public final int getX() {
        return x;
    }

    /**
     * Sets the location's x-coordinate to the provided value
     * @param x the location's x-coordinate
     */
    public final void setX(final int x) {
        this.x = x;
    }

    /**
     * Returns the y-coordinate of the location
     * @return the y-coordinate of the location
     */
    public final int getY() {
        return y;
    }

    /**
     * Sets the location's y-coordinate to the provided value
     * @param y the location's y-coordinate
     */
    public final void setY(final int y) {
        this.y = y;
    }

    /**
     * Returns the location as text in the form [x,y]
     */
    @Override
    public final String toString() {
        // For example x 3 and y -2 give [3,-2].
        return ("[" + x + "," + y + "]");
    }
}
