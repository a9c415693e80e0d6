/*
 * Drives three pages through MainCanvas with synthetic key and pointer events and checks the
 * resulting field text: multi-tap cycling, caret placement, focus after scrolling, a digit-only
 * field and the on-screen keyboard. keys and tap use the canvas field, so each test sets it
 * through open or getCanvas first.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.CheckBox;
import unnamed.LayerStack;
import unnamed.MainCanvas;
import unnamed.TextInputField;
import unnamed.Widget;

/** Typing into the fields of /look/input.html with phone keys and the on-screen keyboard. */
public class TextInputTest {

    private MainCanvas canvas;

    /**
     * Each character goes to the canvas twice, first with kind 1 and then with kind 2.
     */
    private void keys(String typed) {
        for (int i = 0; i < typed.length(); i++) {
            canvas.dispatchKey(1, typed.charAt(i), false);
            canvas.dispatchKey(2, typed.charAt(i), false);
        }
    }

    /**
     * Adds the x and y of the widget and of each ancestor below the root, so tap(w, 4) on a widget
     * at x 10 inside a parent at x 5 presses canvas x 19, centred vertically.
     */
    private void tap(Widget w, int x) {
        int y = w.getHeight() / 2;
        for (Widget p = w; p.getParent() != null; p = p.getParent()) {
            x += p.getX();
            y += p.getY();
        }
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** The first widget in the tree of w that is of type c and, for buttons, has the label. */
    private static Widget find(Widget w, Class c, String label) {
        // A non-null label casts the match to CheckBox, so a label may be given only when c is
        // CheckBox or a subtype; the search is depth-first in child order.
        if (c.isInstance(w) && (label == null || label.equals(((CheckBox) w).getText()))) {
            return w;
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            Widget found = find(w.getChild(i), c, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TextInputField open() throws Exception {
        Widget page = (Widget) Phone.run("widget:html:/look/input.html");
        canvas = Phone.midlet().getCanvas();
        Thread.sleep(1500);
        return (TextInputField) find(page, TextInputField.class, null);
    }

    @Test
    public void multiTapCyclesResetsAndEdits() throws Exception {
        TextInputField field = open();
        keys("222");
        assertEquals("c", field.getText());
        keys("33");
        assertEquals("ce", field.getText());
        // Without this pause the next 3 would cycle the pending letter; after it, 3 gives a fresh
        // 'd' and five presses of 2 wrap round to 'a'.
        Thread.sleep(1700);
        keys("322222");
        assertEquals("ceda", field.getText());
        keys("#2");
        assertEquals("ceda\u0628", field.getText());
        // After code -3, the '*' removes the 'a' rather than the last letter, so the caret is
        // expected to sit before U+0628.
        canvas.dispatchKey(1, -3, false);
        keys("*");
        assertEquals("ced\u0628", field.getText());
        tap(field, 4);
        tap(field, 4);
        keys("#4");
        assertEquals("g", field.getText());
    }

    @Test
    public void tapPastALinesEndPutsTheCaretThere() throws Exception {
        ToolkitForm form = (ToolkitForm) Phone.run("widget:transfer::Hello");
        canvas = Phone.midlet().getCanvas();
        Thread.sleep(600);
        TextInputField message = ToolkitForm.getHistoryField(form);
        tap(message, message.getWidth() - 4);
        keys("*");
        assertEquals("Hell", message.getText());
        Phone.run("command:back");
    }

    @Test
    public void aFieldReachedByScrollingUpTakesTheKeys() throws Exception {
        Phone.run("widget:html:/scrolled.html:true");
        canvas = Phone.midlet().getCanvas();
        Thread.sleep(1500);
        canvas.pointerPressed(88, 180);
        for (int y = 160; y >= 20; y -= 20) {
            canvas.pointerDragged(88, y);
        }
        canvas.pointerReleased(88, 20);
        Thread.sleep(1500);
        LayerStack paging = Phone.midlet().getPaging();
        Widget content = ((TransferForm) paging.getPage(paging.getLayerCount() - 1)).getContent();
        // At most 60 tries, 500 ms apart, so the test ends in a failed assertion instead of
        // hanging if focus never reaches a WrappedItem.
        for (int i = 0; i < 60 && !(content.getFocusedChild() instanceof WrappedItem); i++) {
            canvas.dispatchKey(1, -1, false);
            canvas.dispatchKey(2, -1, false);
            Thread.sleep(500);
        }
        keys("2");
        assertEquals("a", Phone.run("command:form:element:t"));
        Phone.run("command:back");
    }

    @Test
    public void digitFilterRejectsLetters() throws Exception {
        // The digit field is reached by its fixed position in the page's tree, so a change to the
        // layout of input.html breaks this path.
        TextInputField number = (TextInputField) open().getParent().getParent().getChild(3).getChild(0);
        tap(number, 4);
        keys("x2");
        assertEquals("2", number.getText());
    }

    @Test
    public void onScreenKeyboardTypesAndMovesTheCaret() throws Exception {
        TextInputField field = open();
        Widget page = field.getParent().getParent().getParent();
        CheckBox toggle = (CheckBox) find(page, CheckBox.class, "");
        assertEquals("TOOLKIT-KEYBOARD", toggle.styleButton);
        tap(toggle, 1);
        tap(find(page, CheckBox.class, "q"), 1);
        tap(find(page, CheckBox.class, "w"), 1);
        // The arrow moves the caret one place left, so the letter typed after switching to fa
        // lands between q and w.
        tap(find(page, CheckBox.class, "\u2190"), 1);
        tap(find(page, CheckBox.class, "fa"), 1);
        tap(find(page, CheckBox.class, "\u0636"), 1);
        assertEquals("q\u0636w", field.getText());
    }
}
