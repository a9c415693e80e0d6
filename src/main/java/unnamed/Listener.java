package unnamed;

/**
 * Common supertype of the listeners a widget accepts through addListener.
 */
public interface Listener {
}
