/*
 * Package-private holder for one ListNode reference, the head.
 */
package unnamed;

final class NodeRing {

  ListNode head;
}
