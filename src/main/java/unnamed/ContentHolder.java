package unnamed;

final class ContentHolder {

  /**
   * Package-visible and starts null until assigned.
   */
  ListNode style;
}
