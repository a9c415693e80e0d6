/*
 * Listener that receives each event as a Pair through onEvent.
 */
package unnamed;

public interface EditorListener
  extends Listener {


	public void onEvent(Pair p);


}
