package ir.belvovik.toolkit;

/**
 * Thread that calls MailForm.send() in the background.
 */
final class MailSendThread extends Thread {
	
	private final MailForm owner;

	MailSendThread(MailForm owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Runs the owner's send on this thread once start() is called, not on the caller's.
		owner.send();
	}
	
}
