/*
 * On-screen key button that cycles through an array of values when it is pressed again within 800
 * ms. As a CheckBox it listens to its own "State" changes. A press fires position event 1 with the
 * chosen value and schedules a RepeatTask on a timer shared by all instances. A release cancels
 * that task and fires event 2 with the current value. The constructors pick style names for plain
 * keys, control keys and "Del".
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class KeyCycler extends CheckBox implements StateListener {
    private int[] values;
    private long lastPressTime = 0;
    private TimerTask task;
    /**
     * Shared by all instances. The public constructors also use this 800 ms window as the repeat
     * task's initial delay, with a 100 ms period.
     */
    private static int cycleWindow = 800;
    private static int defaultPeriod = 100;
    private static Timer timer = new Timer();
    private long initialDelay;
    private long period;
    private int index = 0;
    private int currentValue = 0;

    public KeyCycler(String text, int[] values) {
        this(text, values, cycleWindow, defaultPeriod, false);
    }

    private KeyCycler(String text, int[] values, long initialDelay, long period,
            boolean useContrast) {
        super(text);

        this.values=values;
        this.initialDelay = initialDelay;
        this.period = period;

        super.addListener(this);
        // The select style is cleared and the normal and down style names are set before
        // updateTheme, so the theme is applied with these names.
        styleButtonSelect=null;
        if (useContrast) {
        	if ("Del".equals(text)) {
	        	styleButton = "KEYBOARD-CONTROL2";
	        	styleButtonDown = "KEYBOARD-CONTROL2-DOWN";
        	}else {
	        	styleButton = "KEYBOARD-CONTROL";
	        	styleButtonDown = "KEYBOARD-CONTROL-DOWN";
        	}
        } else {
        	styleButton = "KEYBOARD";
        	styleButtonDown = "KEYBOARD-DOWN";
        }
        updateTheme();
    }

    public KeyCycler(String text, int[] values, boolean useContrast) {
        this(text, values, cycleWindow, defaultPeriod, useContrast);

    }

    static void pressValue(KeyCycler cycler, int value) {
        cycler.resetAndPress(value);
    }

    static int[] valuesOf(KeyCycler cycler) {
        return cycler.values;
    }

    public final void onStateChanged(Object source, String state) {
        if (state.equals("State") && values != null) {
            if (isChecked()) {
                long now = System.currentTimeMillis();
                // a quick repeated press cycles to the next value
                if ((now - lastPressTime) <= cycleWindow
                        && values.length != 1) {
                    index++;
                    if (index > values.length -1) {
                        index = 0;
                    }
                    currentValue = values[index];
                    // On a cycle step, resetAndPress sends a -8 press/release pair ahead of the
                    // new value and cancels the previous repeat task.
                    resetAndPress(currentValue);
                } else {
                    index = 0;
                    currentValue = values[index];
                    firePositionChanged(1, currentValue);
                }
                lastPressTime = now;
                
                // Each press schedules a new RepeatTask that starts after initialDelay and repeats
                // every period until a release cancels it.
                task = new RepeatTask(this);
                
                timer.schedule(task, initialDelay, period);
                
            
            } else {
                if (task != null)
                    task.cancel();
                // The release reports the value that the press last sent.
                firePositionChanged(2, currentValue);

            }
        }
    }

    public final void setValues(int[] values) {
       this.values=values;
    }
    
    public final int[] getValues() {
       return values;
    }
    /**
     * Fires a press and release of the code -8, then a press of the new value, so the listener
     * sees the earlier value replaced.
     */
    private void resetAndPress(int buttonIndex) {

        firePositionChanged(1, -8);
        firePositionChanged(2, -8);

        firePositionChanged(1, buttonIndex);

        if (task != null)
            task.cancel();

    }

   
}
