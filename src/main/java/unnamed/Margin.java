/*
 * Border element built from Insets. EMPTY is one shared margin of zero on all four sides.
 */
package unnamed;

public final class Margin extends BorderedElement {
    public static final Margin EMPTY = new Margin(0);

    private Margin(int unused) {
        this(0, 0, 0, 0);
    }

    private Margin(int top, int left, int bottom, int right) {
        super(new Insets(top, left, bottom, right));
    }

    public Margin(Insets insets) {
        super(insets);
    }
}
