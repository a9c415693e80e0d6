/*
 * An unchecked exception that keeps only the message of the exception it wraps.
 */
package unnamed;

public final class WrappedException extends RuntimeException {

    public WrappedException() {
    }
    
    public WrappedException(Exception exception) {
        super(exception.getMessage());
    }
}
