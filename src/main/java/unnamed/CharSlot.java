package unnamed;

/**
 * Plain data holder. Callers set the public fields directly.
 */
final class CharSlot {
    public int width;
    public int x;
    public int y;
    public char symbol;
    public KeyNode glyph;
    public int index;
}
