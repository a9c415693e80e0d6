package ir.belvovik.toolkit;

/**
 * {@link java.lang.Thread Thread} that run the specified platform request.
 */
final class PlatformRequestThread extends Thread {
    /**
     * Midlet used to issue the platform request.
     */
    private final Midlet midlet;
    private final String url;

    /**
     * Create new PlatformRequestThread
     *
     * @param url platform request URL.
     */
    PlatformRequestThread(Midlet midlet, String url) {
        this.midlet = midlet;
        this.url = url;
    }

    /**
     * Runs the platform request.
     */
    @Override
    public final void run() {
        // Failures are printed and not rethrown, such as a ConnectionNotFoundException for a URL
        // the device cannot handle.
        try {
            this.midlet.platformRequest(this.url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
