package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LayerStack;
import unnamed.TaskRunner;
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
    public void aTaskRunnerKeepsItsGivenRate() throws Exception {
        final int[] runs = { 0 };
        TaskRunner runner = new TaskRunner(new Runnable() {
            public void run() {
                runs[0]++;
            }
        }, 0, 2000);
        runner.start();
        Thread.sleep(500);
        runner.stop();
        assertEquals(0, runs[0]);
    }
}
