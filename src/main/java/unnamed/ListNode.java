package unnamed;

/**
 * A node representing an attribute.
 */
final class ListNode {
    /**
     * Pointers to next and previous neighbor.
     */
    ListNode next, prev;
    
    /**
     * The attribute.
     */
    CharLineReader attribute;
    
    /**
     * Initializes the node.
     * @param list owner list.
     * @param attr attribute, which this node represent.
     */
    ListNode(final ContentHolder list, final CharLineReader attr) {
        // next and prev are left null here; only the attribute is set.
        attribute = attr;
    }
}
