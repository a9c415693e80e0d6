package unnamed;

/**
 * A node of the ring of dictionary records.
 */
final class ListNode {
    /**
     * Pointers to next and previous neighbor.
     */
    ListNode next, prev;
    
    /**
     * The record held in this node.
     */
    CharLineReader record;
    
    /**
     * Initializes the node.
     * @param ring owner ring.
     * @param record record, which this node holds.
     */
    ListNode(final NodeRing ring, final CharLineReader record) {
        // next and prev are left null here; only the record is set.
        this.record = record;
    }
}
