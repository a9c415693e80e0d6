/*
 * Called repeatedly by a timer while a key is held. A key with a single value fires it as type 3,
 * the repeat type; a key with several values presses its last one.
 */
package unnamed;

import java.util.TimerTask;

final class RepeatTask extends TimerTask {
    private final KeyCycler owner;

    RepeatTask(KeyCycler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (KeyCycler.valuesOf(owner).length == 1) {
            owner.firePositionChanged(3, KeyCycler.valuesOf(owner)[0]);
        } else {
            KeyCycler.pressValue(owner, KeyCycler.valuesOf(owner)[KeyCycler.valuesOf(owner).length -
                1]);
        }
    }
}
