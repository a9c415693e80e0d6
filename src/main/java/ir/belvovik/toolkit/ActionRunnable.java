/*
 * Wraps one call for later execution: when run, passes the stored event string to the midlet's
 * processAction, so it can be handed to anything that accepts a Runnable.
 */
package ir.belvovik.toolkit;

final class ActionRunnable implements Runnable {
	private final Midlet midlet;
    private final String eventString;

    ActionRunnable(Midlet midlet, String eventString) {
        this.midlet = midlet;
        this.eventString = eventString;
    }

    @Override
    public final void run() {
        this.midlet.processAction(this.eventString);
    }
}
