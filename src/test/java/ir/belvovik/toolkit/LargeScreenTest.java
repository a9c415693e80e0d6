package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.Headless;

/** The size classes on a 360x480 screen, the smallest one that is large in every class. */
public class LargeScreenTest {

    @Test
    public void sizeClassesOfALargeScreen() throws Exception {
        Headless.main(new String[] { "--resizableDevice", "360", "480", "--rms", "memory",
                "--appclassloader", "system", Midlet.class.getName(), "--propertiesjad", "Program.jad" });
        for (int i = 0; i < 100 && Midlet.instance == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("large", Phone.run("command:size"));
        assertEquals("large", Phone.run("command:size-width"));
        assertEquals("large", Phone.run("command:size-height"));
    }
}
