/*
 * Plain record of one character's sheet position, width, advance and KeyNode reference.
 */
package unnamed;

final class CharSlot {
    public int width;
    public int sheetY;
    public int advance;
    public char symbol;
    public KeyNode glyph;
    public int sheetX;
}
