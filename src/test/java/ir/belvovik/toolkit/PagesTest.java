/*
 * Drives the shipped pages end to end on the running Midlet. Actions open pages; the helpers press
 * keys, drag or tap through MainCanvas; the tests then read widget trees or paint the canvas into
 * an Image to compare pixels. The open helper runs an action and returns the newest layer of the
 * LayerStack, while find and children walk widget trees by class and by the label of IconTextList
 * or CheckBox rows. Most helpers sleep after input so the UI has handled it before the test reads
 * any state.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;

import unnamed.CheckBox;
import unnamed.IconTextList;
import unnamed.LayerStack;
import unnamed.MainCanvas;
import unnamed.PackedCharReader;
import unnamed.PagedTextView;
import unnamed.Popup;
import unnamed.SelectionPanel;
import unnamed.TextInputField;
import unnamed.Widget;

/** The shipped pages: form, text, dictionary, search index, popups and call lists. */
public class PagesTest {

    /**
     * MicroEmulator's codes for the arrow and fire keys; keys sends each code pressed and then
     * released, with 300 ms between codes.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    private static void keys(int... codes) throws Exception {
        MainCanvas canvas = Phone.midlet().getCanvas();
        for (int i = 0; i < codes.length; i++) {
            canvas.keyPressed(codes[i]);
            canvas.keyReleased(codes[i]);
            Thread.sleep(300);
        }
    }

    /**
     * Presses at fromX on row 120, moves in five equal steps and releases at toX. For example, a
     * drag from 150 to 20 passes through 124, 98, 72, 46 and then 20.
     */
    private static void drag(int fromX, int toX) throws Exception {
        MainCanvas canvas = Phone.midlet().getCanvas();
        canvas.pointerPressed(fromX, 120);
        for (int i = 1; i <= 5; i++) {
            canvas.pointerDragged(fromX + (toX - fromX) * i / 5, 120);
        }
        canvas.pointerReleased(toX, 120);
        Thread.sleep(600);
    }

    /**
     * Aims at the widget's centre and turns it into canvas coordinates by adding the x and y of
     * the widget and of each ancestor except the root.
     */
    private static void tap(Widget w) throws Exception {
        int x = w.getWidth() / 2, y = w.getHeight() / 2;
        for (Widget p = w; p.getParent() != null; p = p.getParent()) {
            x += p.getX();
            y += p.getY();
        }
        Phone.midlet().getCanvas().pointerPressed(x, y);
        Phone.midlet().getCanvas().pointerReleased(x, y);
        Thread.sleep(400);
    }

    /** The screen as the canvas paints it, one int per pixel. */
    private static int[] screen() throws Exception {
        MainCanvas canvas = Phone.midlet().getCanvas();
        int w = canvas.getWidth(), h = canvas.getHeight();
        Image image = Image.createImage(w, h);
        // Paints the canvas into an offscreen image; the pixel at (x, y) lands at index y * w + x.
        canvas.paint(image.getGraphics());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /**
     * Sums the y offsets the same way tap does, excluding the root, to give the widget's top on
     * the canvas.
     */
    private static int screenY(Widget w) {
        int y = 0;
        for (; w.getParent() != null; w = w.getParent()) {
            y += w.getY();
        }
        return y;
    }

    private static Widget open(String action) throws Exception {
        Phone.run(action);
        Thread.sleep(600);
        return top();
    }

    private static Widget top() throws Exception {
        LayerStack paging = Phone.midlet().getPaging();
        // The last layer of the paging stack is the page opened most recently.
        return paging.getPage(paging.getLayerCount() - 1);
    }

    /** The first widget under w of class c whose label is text (any label when text is null). */
    private static Widget find(Widget w, Class c, String text) {
        // Depth-first, parent before children, so the first match in child order wins. A null text
        // matches any widget of class c, even one without a label.
        if (c.isInstance(w) && (text == null || text.equals(label(w)))) {
            return w;
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            Widget found = find(w.getChild(i), c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Any other kind of widget has a null label, so find never matches it when a text is given.
     */
    private static String label(Widget w) {
        return w instanceof IconTextList ? ((IconTextList) w).getText()
                : w instanceof CheckBox ? ((CheckBox) w).getText() : null;
    }

    /** Labels of the rows of a list, or class names of the children when names is true. */
    private static String children(Widget w, boolean names) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < w.getChildCount(); i++) {
            // A row without a label prints as "null".
            sb.append(i > 0 ? " " : "").append(names ? w.getChild(i).getClass().getSimpleName() : label(w.getChild(i)));
        }
        return sb.toString();
    }

    @Test
    public void formPageHoldsEachTagAndFormElementReadsItsValues() throws Exception {
        Widget form = open("widget:html:/form.xml:true:true");
        // p, marque, img, hr, six inputs, iframe (one item), widget command (two items), a, back link
        assertEquals("WrappedText ScrollingLabel IconCarousel Separator WrappedItem WrappedItem WrappedItem"
                + " WrappedItem WrappedItem WrappedItem WrappedText WrappedText IconTextList IconTextList IconTextList",
                children(((TransferForm) form).getContent(), true));
        String[] names = { "name", "pin", "news", "red", "size", "nothere" };
        // A name with no form element behind it reads as the empty string.
        String[] values = { "Ali", "1234", "true", "false", "l", "" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(values[i], Phone.run("command:form:element:" + names[i]));
        }
    }

    @Test
    public void formControlsRunTheirActionsAndKey3OpensTheTransferPage() throws Exception {
        Widget form = open("widget:html:/form.xml:true:true");
        // These key paths rely on the focus order of the controls in form.xml.
        keys(DOWN, DOWN, FIRE, FIRE);
        assertEquals("true", Phone.run("command:property:news"));
        keys(DOWN, FIRE);
        assertEquals("red", Phone.run("command:property:colour"));
        keys(DOWN, FIRE);
        assertEquals("blue", Phone.run("command:property:colour"));
        // Once blue is chosen, the red element reads "false", so choosing the second radio clears
        // the first.
        assertEquals("false", Phone.run("command:form:element:red"));
        keys(DOWN, FIRE, UP, FIRE);
        assertEquals("s", Phone.run("command:property:size"));

        // Key '3' followed by two FIREs opens the transfer page; its child 4 is the SMS field,
        // filled with the page text and without the text of the Back link.
        keys('3', FIRE, FIRE);
        String sms = ((TextInputField) top().getChild(4)).getText();
        assertTrue(sms, sms.startsWith("FormEach kind") && sms.indexOf("Back") < 0);
        // Three actions joined with ';' run in one call and return to the form; tapping its Back
        // link then leaves it.
        Phone.run("command:back;command:back;command:back");
        Thread.sleep(600);
        tap(find(form, IconTextList.class, "Back"));
        assertNotEquals(form, top());
    }

    @Test
    public void aSmallDragOnACheckBoxKeepsTheStateThePressGaveIt() throws Exception {
        Widget box = find(open("widget:html:/form.xml:false:true"), CheckBox.class, "News");
        int x = box.getWidth() / 2, y = box.getHeight() / 2;
        for (Widget p = box; p.getParent() != null; p = p.getParent()) {
            x += p.getX();
            y += p.getY();
        }
        MainCanvas canvas = Phone.midlet().getCanvas();
        canvas.pointerPressed(x, y);
        // A one-pixel drag between press and release, after which the news element must read
        // "false".
        canvas.pointerDragged(x + 1, y);
        canvas.pointerReleased(x + 1, y);
        assertEquals("false", Phone.run("command:form:element:news"));
    }

    @Test
    public void textViewTurnsPagesByKeysAndSwipesAndSendsAPageBySms() throws Exception {
        Widget page = open("widget:text:/text.txt");
        PagedTextView view = (PagedTextView) ((SendSmsForm) page).getContent();
        // text.txt fills two pages. RIGHT on the last page stays there and LEFT goes back. A
        // leftward drag from 150 to 20 turns forward and a rightward one turns back, and neither
        // leaves the page.
        assertEquals(2, view.getPageCount());
        String first = view.getPageText();
        keys(RIGHT);
        String second = view.getPageText();
        assertNotEquals(first, second);
        keys(RIGHT);
        assertEquals(second, view.getPageText());
        keys(LEFT);
        assertEquals(first, view.getPageText());
        drag(150, 20);
        assertEquals(second, view.getPageText());
        drag(20, 150);
        assertEquals(first, view.getPageText());
        assertEquals(page, top());

        keys('3', FIRE, FIRE);
        TextInputField message = (TextInputField) top().getChild(4);
        // The SMS holds the first page with its newlines removed.
        assertEquals(first.replace("\n", ""), message.getText());
    }

    @Test
    public void dictionarySeeksWhileTypingWrapsAroundAndStepsThroughWords() throws Exception {
        SelectionPanel index = (SelectionPanel) ((BasePanel) open("widget:dic::/dic/:ltr")).getContent();
        // Child 2 of the SelectionPanel holds the word rows.
        Widget rows = index.getChild(2);
        assertEquals("apple banana cherry", children(rows, false));
        // Three presses of '2' type "c" into the title box; the rows then start at cherry and wrap
        // round to apple and banana.
        keys('2', '2', '2');
        assertEquals("c", index.getTitleBox().getText());
        assertEquals("cherry apple banana", children(rows, false));

        keys(FIRE);
        assertEquals("DicPage", top().getClass().getSimpleName());
        // RIGHT from cherry wraps to apple, then to banana; LEFT steps back.
        keys(RIGHT);
        assertEquals("apple", index.getSelectedValue());
        keys(RIGHT);
        assertEquals("banana", index.getSelectedValue());
        keys(LEFT);
        assertEquals("apple", index.getSelectedValue());
        assertTrue(find(top(), IconTextList.class, "Back") != null);
    }

    @Test
    public void searchIndexListsTheFilesOfAKeyAndOpensThem() throws Exception {
        open("widget:search::/search/");
        // DOWN and FIRE pick a key whose page lists "/text" and "/form"; FIRE then opens the first
        // of these, a SendSmsForm.
        keys(DOWN, FIRE);
        assertEquals("/text /form", children(((TransferForm) top()).getContent(), false));
        keys(FIRE);
        assertTrue(top() instanceof SendSmsForm);
    }

    @Test
    public void popupsCloseAfterTheirTimeOrOnAButton() throws Exception {
        // The search starts from the topmost ancestor of the paging stack, so widgets outside the
        // pages are found as well.
        Widget root = Phone.midlet().getPaging();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Phone.run("command:message1:Hello:1");
        Popup popup = (Popup) find(root, Popup.class, null);
        assertTrue(popup.isVisible());
        Thread.sleep(1500);
        assertFalse(popup.isVisible());

        // The two actions have escaped colons so each stays one argument. Tapping "No" runs the
        // second action and removes the buttons.
        Phone.run("command:message2:Go on?:Yes:No:command\\:property\\:answer\\:yes:command\\:property\\:answer\\:no");
        Thread.sleep(300);
        tap(find(root, CheckBox.class, "No"));
        assertEquals("no", Phone.run("command:property:answer"));
        assertTrue(find(root, CheckBox.class, "No") == null);
    }

    @Test
    public void numberRangeAndListGiveCallItemsAndLinksGoToThePhone() throws Exception {
        final Vector requests = new Vector();
        // Keeps the last space-separated word of each message text, which the assertion expects to
        // be the number or URL handed to the phone.
        Message.addListener((level, title, text, e) -> requests.addElement(text.substring(text.lastIndexOf(' ') + 1)));
        Widget range = open(":0912100-103");
        // The range ":0912100-103" gives three items, 0912100 to 0912102; DOWN and FIRE on the
        // second one hands ":0912101" to the phone.
        assertEquals("0912100 0912101 0912102", children(((TransferForm) range).getContent(), false));
        keys(DOWN, FIRE);
        Widget list = open(":0912111,:0912222");
        assertEquals(":0912111 :0912222", children(((TransferForm) list).getContent(), false));
        Phone.run("http://example.com/");
        Thread.sleep(500);
        assertEquals("[:0912101, http://example.com/]", requests.toString());
    }

    @Test
    public void anApostropheReachesTheSmsOfTheTransferPage() throws Exception {
        String[] pages = { "widget:text:/apos.txt", "widget:html:/apos.html:true" };
        for (int i = 0; i < pages.length; i++) {
            open(pages[i]);
            keys('3', FIRE, FIRE);
            assertEquals("It's here", ((TextInputField) top().getChild(4)).getText());
        }
    }

    @Test
    public void anEmptyTextFileGivesAnEmptyPage() throws Exception {
        Widget page = open("widget:text:/empty.txt");
        assertEquals("", ((PagedTextView) ((SendSmsForm) page).getContent()).getText());
    }

    @Test
    public void textPagesKeepEveryCharacterOfLongTextsAndSmiles() throws Exception {
        // U+1F600 takes two chars as a surrogate pair; tens grows to 1030 digits, and the third
        // text puts the pair at indexes 1024 and 1025.
        String smile = new String(Character.toChars(0x1F600)), tens = "";
        while (tens.length() < 1030) {
            tens += "0123456789";
        }
        // the text parser reads one char, then 1024 at a time: a smile alone, a smile before a
        // long text, a smile cut by the 1024-char read
        String[] texts = { smile, smile + tens, tens.substring(0, 1024) + smile };
        for (int i = 0; i < texts.length; i++) {
            // The escaped colon keeps "content:" and the text as one argument, so the page shows
            // the text itself.
            Widget page = open("widget:text:content\\:" + texts[i]);
            assertEquals(texts[i], ((PagedTextView) ((SendSmsForm) page).getContent()).getText());
        }
        // Switches to the "enc" encoding for packed.txt, which must give the same 1030 digits;
        // finally restores UTF-8 so later tests read plain files.
        Phone.run("command:property:toolkit_encoding:enc");
        try {
            Widget page = open("widget:text:/packed.txt");
            assertEquals(tens, ((PagedTextView) ((SendSmsForm) page).getContent()).getText());
            // A PackedCharReader over an empty stream reports end of input, -1, on its first read.
            assertEquals(-1, new PackedCharReader(new ByteArrayInputStream(new byte[0])).read(new char[1], 0, 1));
        } finally {
            Phone.run("command:property:toolkit_encoding:UTF-8");
        }
    }

    @Test
    public void anIframeOfTheSearchPageAddsItsFieldBetweenTheTexts() throws Exception {
        Widget page = open("widget:html:/iframe.html:true");
        String kinds = children(((TransferForm) page).getContent(), true);
        // The iframe's TextInputField must sit between the first and last WrappedText of the page.
        assertTrue(kinds, kinds.matches("WrappedText .*TextInputField.* WrappedText"));
    }

    @Test
    public void aWrongDictionaryFolderLeavesTheFormerPageUsable() throws Exception {
        Widget page = open("widget:html:/about.html");
        // A missing dictionary folder opens no page, so about.html stays on top and still answers
        // key '0'.
        open("widget:dic::/nodic/");
        assertEquals(page, top());
        keys('0');
        assertNotEquals(page, top());
    }

    @Test
    public void webLinksHoldingADashOrACommaGoToThePhone() throws Exception {
        final Vector requests = new Vector();
        Message.addListener((level, title, text, e) -> requests.addElement(text.substring(text.lastIndexOf(' ') + 1)));
        Phone.run("http://my-site.example/");
        Thread.sleep(500);
        Phone.run("https://example.com/a,b");
        Thread.sleep(500);
        assertEquals("[http://my-site.example/, https://example.com/a,b]", requests.toString());
    }

    @Test
    public void theScrollBarOfALongPageShowsAtTheRightEdge() throws Exception {
        // Opens a long page with the scroll theme and scrolls with 14 DOWNs. It takes one
        // screenshot 1 s later and another after 3.5 s more. The columns of the pixels that
        // changed between them, found with i % w, must all lie in the right half of the canvas.
        assertEquals("true", Phone.run("command:theme:/scroll.xml"));
        open("widget:html:/index.html");
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        Thread.sleep(1000);
        int[] shown = screen();
        Thread.sleep(3500);
        int[] hidden = screen();
        int w = Phone.midlet().getCanvas().getWidth(), left = w, right = 0;
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] != hidden[i]) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
            }
        }
        assertTrue(left + "-" + right, left > w / 2 && right >= left);
    }

    @Test
    public void aShortTextPageComesBackToItsTopAfterScrolling() throws Exception {
        open("widget:text:/text.txt");
        keys(RIGHT);
        Thread.sleep(700);
        int[] before = screen();
        keys(DOWN);
        Thread.sleep(1700);
        // After a DOWN on a short page and 1.7 s of waiting, every pixel must match the screen
        // from before.
        assertArrayEquals(before, screen());
    }

    @Test
    public void dictionaryRowsFollowADragAndATooSmallListIsStillDrawnAndDragged() throws Exception {
        SelectionPanel index = (SelectionPanel) ((BasePanel) open("widget:dic::/dic/:ltr")).getContent();
        Widget row = index.getChild(2).getChild(0);
        // Presses in the middle of the first row at x 10, then drags down by more than one line
        // height, which must move the selection to banana.
        int lh = index.getFont().getLineHeight(), x = 10, y = screenY(row) + lh / 2;
        MainCanvas canvas = Phone.midlet().getCanvas();
        canvas.pointerPressed(x, y);
        canvas.pointerDragged(x, y + lh + 1);
        canvas.pointerDragged(x, y + lh + 2);
        canvas.pointerReleased(x, y + lh + 2);
        assertEquals("banana", index.getSelectedValue());

        Widget title = index.getTitleBox();
        int top = screenY(title), w = canvas.getWidth();
        int[] before = screen();
        // Shrinks the index to its title plus half a line. The title's first pixel row must be
        // painted the same as before, and the two onPointer calls, with a move of three lines,
        // must not throw.
        index.setBounds(index.getX(), index.getY(), index.getWidth(), title.getHeight() + lh / 2);
        int[] after = screen();
        for (int i = top * w; i < (top + 1) * w; i++) {
            assertEquals(before[i], after[i]);
        }
        index.onPointer(4, x, 0, 0);
        index.onPointer(7, x, 3 * lh, 0);
    }
}
