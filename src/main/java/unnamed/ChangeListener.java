/*
 * Callback that receives the changed object together with its previous and new integer values.
 */
package unnamed;

public interface ChangeListener extends Listener {

  void onChanged(Object who, int before, int now);

}
