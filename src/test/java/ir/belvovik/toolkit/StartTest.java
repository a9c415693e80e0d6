/*
 * Checks that startup leaves exactly one page, a TransferForm with a positive width, that running
 * an html widget pushes a second page which command:back pops, leaving the same first page
 * instance, and that a loading screen whose image is absent starts without throwing.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LayerStack;
import unnamed.Widget;

public class StartTest {

    @Test
    public void startShowsTheStartPageAndBackReturnsToIt() throws Exception {
        LayerStack paging = Phone.midlet().getPaging();
        assertEquals(1, paging.getLayerCount());
        Widget start = paging.getPage(0);
        assertTrue(start instanceof TransferForm);
        assertTrue(start.getWidth() > 0);

        assertTrue(Phone.run("widget:html:/about.html") instanceof TransferForm);
        assertEquals(2, paging.getLayerCount());
        Phone.run("command:back");
        assertEquals(1, paging.getLayerCount());
        assertSame(start, paging.getPage(0));
    }

    @Test
    public void aLoadingScreenWithNoImageStepsAside() throws Exception {
        Phone.midlet();
        // /preloading.png is not shipped, so this mode loads no image
        AppConfig.getInstance().put("loadingmode", "mode2");
        // The test has no assertion; it passes as long as startLoading returns without an
        // exception.
        new LoadingScreen().startLoading(0);
    }
}
