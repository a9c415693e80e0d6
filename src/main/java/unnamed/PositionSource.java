package unnamed;

/**
 * A source that can describe its current read position, e.g. a parser
 */
public interface PositionSource {

    /**
     * Gets a readable description of the current position
     * @return the position description
     */
    String getPositionDescription();
}
