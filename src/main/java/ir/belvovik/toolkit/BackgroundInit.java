package ir.belvovik.toolkit;

final class BackgroundInit extends/**
 * Thread that calls MailForm.getContent() in the background.
 */
Thread {
	
	private final MailForm owner;

	BackgroundInit(MailForm owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Runs the owner's getContent on this thread once start() is called, not on the caller's.
		owner.getContent();
	}
	
}
