package unnamed;

import java.io.InputStream;

/**
 * An abstract {@link InputStream} class that provides layering facilities. The 
 * {@link #wrap(InputStream)} method could be overridden in child class to
 * handle the stream to be wrapped.
 */
public abstract class WrappingInputStream extends InputStream {

    /**
     * Default constructor of the stream, starts without a wrapped stream.
     */
    public WrappingInputStream() {
    }
    
    /**
     * Initializes the stream with the given stream.
     * @param input stream to be used.
     */
    public WrappingInputStream(final InputStream input) {
        // wrap can be overridden and is called from this constructor, so a subclass override runs
        // before the subclass's own field initializers.
        wrap(input);
    }
    
    /**
     * Sets the stream to be wrapped. This implementation does nothing.
     * @param input new input stream to be wrapped by this input stream.
     * @return this input stream.
     */
    public WrappingInputStream wrap(final InputStream input) {
        // Returning this lets calls be chained.
        return this;
    }
}
