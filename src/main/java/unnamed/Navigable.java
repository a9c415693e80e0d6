/*
 * Reports whether navigation can move backward or forward from here.
 */
package unnamed;

public interface Navigable {

  boolean hasPrevious();

  boolean hasNext();
}
