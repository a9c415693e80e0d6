package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.ButtonPanel;
import unnamed.Insets;
import unnamed.KeyboardScreen;
import unnamed.LayerStack;
import unnamed.ResourceManager;
import unnamed.Widget;

/** The theme, font, direction and layout commands of /look/look.html. */
public class LookTest {

    @Test
    public void themeLoadsItsBordersAndIcons() throws Exception {
        assertEquals("false", Phone.run("command:theme:/look/none.xml"));
        assertEquals("true", Phone.run("command:theme:/look/theme.xml"));
        ResourceManager theme = ResourceManager.getInstance();
        assertTrue(theme.contains("INPUT"));
        Insets bar = theme.getFont("SELECT-SELECTED").getInsets();
        assertEquals(3, bar.left);
        assertEquals(0, bar.right);
        assertNotNull(theme.getTileSet("look").screen);
    }

    @Test
    public void fontBecomesTheRootFont() throws Exception {
        assertEquals("/look/font.bin", Phone.run("command:font:/look/font.bin"));
        assertTrue(Phone.midlet().getPaging().getFont() instanceof BitmapFont);
    }

    @Test
    public void directionMirrorsAllAndPageDirectionTheTopPage() throws Exception {
        LayerStack paging = Phone.midlet().getPaging();
        assertEquals("rtl", Phone.run("command:direction:rtl"));
        assertTrue(paging.isRightToLeft());
        Phone.run("command:direction:ltr");

        Widget start = paging.getPage(0);
        Phone.run("widget:html:/about.html");
        Phone.run("command:back");
        Phone.run("command:pagedirection:rtl");
        assertTrue(start.isRightToLeft());
        assertFalse(paging.isRightToLeft());
        Phone.run("command:pagedirection:ltr");
    }

    @Test
    public void layoutsMakeKeyMapsAndKeyboards() throws Exception {
        Midlet midlet = Phone.midlet();
        assertEquals("en,fa", Phone.run("command:layouts"));
        assertTrue(midlet.getKeyboards()[1] instanceof ButtonPanel);
        assertEquals("fa", Phone.run("command:language:fa"));
        assertEquals("\u0628\u067e\u062a\u062b\u06f2", midlet.getLayouts()[0].translateString('2'));
        assertEquals("en", Phone.run("command:layout:en"));
        assertEquals("en", midlet.getLayouts()[0].getLocale());

        Phone.run("command:layouts:en,fa:pad");
        assertTrue(midlet.getKeyboards()[1] instanceof KeyboardScreen);
    }
}
