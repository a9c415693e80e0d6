/*
 * Exception whose message joins an optional text and a position description, and which keeps a
 * cause that printStackTrace prints after its own message.
 */
package unnamed;

public final class NestedException extends Exception {
    private Throwable cause = null;

    public NestedException(String message, PositionSource position,
            Throwable exception) {
        super(((message == null) ? "" : new StringBuffer().append(message).append(" ").toString()) + 
        		(position == null ? "" : "(position:" + position.getPositionDescription() + ") ")+""	
        );
             this.cause = exception;
    }

    public final void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
        } else {
        	// Locking System.err keeps the message and the cause's trace together against other
        	// threads that lock it.
        	synchronized (System.err) {
                System.err.println(new StringBuffer().append(super
                                .getMessage()).append("; nested exception is:").toString());

                this.cause.printStackTrace();
        	}
        }
    }
}
