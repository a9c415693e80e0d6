/*
 * Callback that tells an object a source changed to a named state.
 */
package unnamed;

public interface StateListener extends Listener {

    void onStateChanged(Object source, String state);
}
