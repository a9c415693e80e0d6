package unnamed;

/**
  * Class for holding a pair of objects. This class is not meant for
  * inheritance.
  */
public final class Pair {
    private Object first;
    private Object second;

    /**
     * Both elements start as null.
     */
    public Pair() {
        this(null, null, -1, -1);
    }

    public Pair(Object first, Object second) {
        this(first, second, -1, -1);
    }

    /**
     * x and y are accepted but not stored.
     */
    public Pair(Object first, Object second, int x, int y) {
        this.first = first;
        this.second = second;
    }

    public final Object getSecond() {
        return second;
    }

    public final void setFirst(Object first) {
        this.first = first;
    }

    public final Object getFirst() {
        return this.first;
    }
}
