package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** Exit ends the phone's Midlet, so it runs in a test JVM of its own. */
public class ExitTest {

    @Test
    public void exitRunsEndAndSavesTheConfig() throws Exception {
        Phone.run("command:property:kept:before-exit");
        Phone.run("command:property:runs:5");
        assertEquals("5", Phone.run("command:property:runs:9:false"));
        Phone.run("command:property:language:xx");
        Phone.run("command:exit");
        assertEquals("yes", AppConfig.getInstance().get("ended"));

        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("before-exit", AppConfig.getInstance().get("kept"));
        // config.xml overwrites the saved language, but not runs (reset="false")
        assertEquals("5", AppConfig.getInstance().get("runs"));
        assertEquals("en", AppConfig.getInstance().get("language"));
    }
}
