package unnamed;

/**
 * A text style attribute; it only appears as an array type in the font signatures.
 */
final class Attribute {
}
