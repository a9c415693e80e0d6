package ir.belvovik.toolkit;

import org.microemu.app.Headless;

/**
 * Test helper: starts the real Midlet once per test JVM in MicroEmulator's Headless host, with
 * the MIDlet attributes of Program.jad and a record store kept in memory.
 */
public final class Phone {

    private Phone() {
    }

    /** The started Midlet; starts it on the first call. */
    public static synchronized Midlet midlet() throws InterruptedException {
        if (Midlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    Midlet.class.getName(), "--propertiesjad", "Program.jad" });
            for (int i = 0; i < 100 && Midlet.instance == null; i++) {
                Thread.sleep(100);
            }
        }
        return Midlet.instance;
    }

    /** Runs an action as a page link would, and gives its first result. */
    public static Object run(String action) throws InterruptedException {
        Object[] results = midlet().processAction(action);
        return results.length > 0 ? results[0] : null;
    }
}
