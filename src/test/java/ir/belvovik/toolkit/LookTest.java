/*
 * Exercises the look commands of the running Midlet through Phone.run: theme loading, painting of
 * the focused row, the root font, text direction, keyboard layouts and item insets. Each test
 * sends action strings and then checks either the returned string or the state of the widgets, the
 * ResourceManager singleton or the Midlet. All tests share one started Midlet, so a test that
 * changes direction or opens a page puts it back with "command:direction:ltr" or "command:back".
 * Several tests sleep so the UI can lay out or repaint before its state is read.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.ButtonPanel;
import unnamed.IconTextList;
import unnamed.Insets;
import unnamed.KeyboardScreen;
import unnamed.LayerStack;
import unnamed.MainCanvas;
import unnamed.Margin;
import unnamed.ResourceManager;
import unnamed.SystemFont;
import unnamed.Widget;

/** The theme, font, direction and layout commands of /look/look.html. */
public class LookTest {

    @Test
    public void themeLoadsItsBordersAndIcons() throws Exception {
        // A theme the command reports as not loaded gives "false" and a loaded one gives "true",
        // so the singleton read next holds the second theme.
        assertEquals("false", Phone.run("command:theme:/look/none.xml"));
        assertEquals("true", Phone.run("command:theme:/look/theme.xml"));
        ResourceManager theme = ResourceManager.getInstance();
        assertTrue(theme.contains("INPUT"));
        // Per the assertions, the theme gives the SELECT-SELECTED font a left inset of 3 and a
        // right inset of 0.
        Insets bar = theme.getFont("SELECT-SELECTED").getInsets();
        assertEquals(3, bar.left);
        assertEquals(0, bar.right);
        assertNotNull(theme.getTileSet("look").screen);
    }

    @Test
    public void focusedRowTextIsDrawnInTheForegroundColour() throws Exception {
        Phone.run("command:theme:/look/theme.xml");
        Widget row = (Widget) Phone.run("widget:html:/look/look.html");
        // The 600 ms pause lets the page build and focus its rows before the focus chain is
        // walked.
        Thread.sleep(600);
        // Descends through getFocusedChild until the first IconTextList, so the test needs such a
        // row on the focus path of the opened page.
        while (!(row instanceof IconTextList)) {
            row = row.getFocusedChild();
        }
        // With a SystemFont set, the row's text is drawn with the platform font instead of the
        // font the theme gave it.
        row.setFont(new SystemFont());
        int w = row.getWidth(), h = row.getHeight();
        Image image = Image.createImage(w, h);
        ((IconTextList) row).paintContent(image.getGraphics());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        boolean text = false;
        for (int i = 0; i < pixels.length; i++) {
            // XOR with the foreground colour, masked with 0xFFFFFF, is zero only when the red,
            // green and blue channels match exactly, whatever the alpha. For example, 0xFF112233
            // against 0x112233 gives 0xFF000000, which masks to 0. A single matching pixel is
            // enough to set text.
            text |= ((pixels[i] ^ row.getForegroundColor()) & 0xFFFFFF) == 0;
        }
        // Going back before the assert means a failing check still leaves the page stack as it
        // found it.
        Phone.run("command:back");
        assertTrue(text);
    }

    @Test
    public void fontBecomesTheRootFont() throws Exception {
        // The font command returns the path it loaded, and after it the paging stack reports a
        // BitmapFont.
        assertEquals("/look/font.bin", Phone.run("command:font:/look/font.bin"));
        assertTrue(Phone.midlet().getPaging().getFont() instanceof BitmapFont);
    }

    @Test
    public void directionMirrorsAllAndPageDirectionTheTopPage() throws Exception {
        LayerStack paging = Phone.midlet().getPaging();
        // The direction command returns the direction it set; ltr is restored right away so the
        // page checks below start left to right.
        assertEquals("rtl", Phone.run("command:direction:rtl"));
        assertTrue(paging.isRightToLeft());
        Phone.run("command:direction:ltr");

        // Page 0 is the start page. Opening about.html and going back leaves it on top again, so
        // pagedirection turns only that page rtl while the paging stack itself stays ltr.
        Widget start = paging.getPage(0);
        Phone.run("widget:html:/about.html");
        Phone.run("command:back");
        Phone.run("command:pagedirection:rtl");
        assertTrue(start.isRightToLeft());
        assertFalse(paging.isRightToLeft());
        Phone.run("command:pagedirection:ltr");
    }

    @Test
    public void directionRedrawsTheWholeScreen() throws Exception {
        MainCanvas canvas = Phone.midlet().getCanvas();
        final int[] painted = { 0 };
        // The probe keeps the largest clip area it is ever painted with, so a full repaint shows
        // up as canvas width times height.
        Widget probe = new Widget() {
            protected void paintContent(Graphics g) {
                painted[0] = Math.max(painted[0], g.getClipWidth() * g.getClipHeight());
            }
        };
        canvas.setScreen(probe);
        probe.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // Waits while the probe's parent still holds a LoadingScreen at index 1, then 400 ms more.
        // Only after that is the maximum reset, so only paints caused by the direction change are
        // counted.
        while (probe.getParent().getChild(1) instanceof LoadingScreen) {
            Thread.sleep(100);
        }
        Thread.sleep(400);
        painted[0] = 0;
        Phone.run("command:direction:rtl");
        Thread.sleep(400);
        Phone.run("command:direction:ltr");
        // The probe is removed before the assert so a failure does not leave it on the canvas.
        canvas.removeScreen(probe);
        assertEquals(canvas.getWidth() * canvas.getHeight(), painted[0]);
    }

    @Test
    public void layoutsMakeKeyMapsAndKeyboards() throws Exception {
        Midlet midlet = Phone.midlet();
        // With no style argument, layouts returns the locales it set up, joined by commas, and the
        // second keyboard is a ButtonPanel; with ":pad" appended it becomes a KeyboardScreen.
        assertEquals("en,fa", Phone.run("command:layouts"));
        assertTrue(midlet.getKeyboards()[1] instanceof ButtonPanel);
        assertEquals("fa", Phone.run("command:language:fa"));
        // After the fa language is chosen, the first layout maps key '2' to the fixed
        // five-character string expected here.
        assertEquals("\u0628\u067e\u062a\u062b\u06f2", midlet.getLayouts()[0].translateString('2'));
        // The layout command switches the first layout back to en without changing the language.
        assertEquals("en", Phone.run("command:layout:en"));
        assertEquals("en", midlet.getLayouts()[0].getLocale());

        Phone.run("command:layouts:en,fa:pad");
        assertTrue(midlet.getKeyboards()[1] instanceof KeyboardScreen);
    }

    @Test
    public void anItemCountsItsInsets() throws Exception {
        // The call only makes sure the Midlet is started before a widget is built.
        Phone.midlet();
        IconTextList item = new IconTextList("word", 4, false);
        int lh = item.getFont().getLineHeight();
        item.setSkin(new Margin(new Insets(5, 0, 5, 0)));
        // The two insets of 5 add 10 to one line of text, so with a line height of 12 the
        // preferred height at width 100 is 22.
        assertEquals(lh + 10, item.getPreferredHeight(100));
    }
}
