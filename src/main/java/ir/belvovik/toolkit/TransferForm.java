/*
 * Scrollable form panel that fills its content with themed text items, text blocks and labelled
 * input items. It reads their values back by label and refills combos from tab-separated text.
 * When the "transferflow" setting is "true", it adds a send button labelled 3, and the 3 key opens
 * a transfer page of page, total and back choices reporting to HtmlPageListener. counter and
 * ticker hold the state of a repeating timer, and counter is reachable through static accessors.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckBox;
import unnamed.Combo;
import unnamed.EditorListener;
import unnamed.IconTextList;
import unnamed.Pair;
import unnamed.ScrollPane;
import unnamed.ScrollingLabel;
import unnamed.TaskRunner;
import unnamed.TextInputField;
import unnamed.ThemeStyle;
import unnamed.Widget;

public class TransferForm extends BasePanel implements EditorListener {

    public TransferForm() {
        // Flow mode comes from the "transferflow" setting; this form is not in simple mode.
        this("true".equals(AppConfig.getInstance().get("transferflow")), false);
    }

    public TransferForm(boolean isFetching) {
        // Same setting, but in simple mode, which enables the keyboard at construction.
        this("true".equals(AppConfig.getInstance().get("transferflow")), true);
    }

    public TransferForm(boolean transferFlow, boolean simple) {
        // The bottom row is reserved when a send button or the simple-mode keyboard button will
        // occupy it.
        super(new ScrollPane(), true, transferFlow || simple, false, simple);
        if (transferFlow) {
            // Any exception while setting up the send button is printed, and construction
            // continues.
            try {
                sendButton = new CheckBox("3");
                sendButton.addListener(new TransferPageListener(this));
                addButton(sendButton);
                sendButton.styleButton = "TOOLKIT-SEND-NORMAL";
                sendButton.styleButtonDown = "TOOLKIT-SEND-DOWN";
                sendButton.updateTheme();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    private int counter = 0;
    private CheckBox sendButton;
    private Timer ticker;

    static int getCounter(TransferForm form) {
        return form.counter;
    }

    static int resetCounter(TransferForm form, int value) {
        form.counter = 0;
        return 0;
    }

    static int decrementCounter(TransferForm form) {
        // Returns the value before the decrement: with counter 3 it returns 3 and leaves 2.
        return form.counter--;
    }

    /**
     * Reads only the direct children of the given widget that are WrappedItem, keyed by their
     * label. Text fields give their text, combos the selected NamedValue's value, and checkboxes
     * "true" or "false" except type 0. Items with no value are left out, and a later item with the
     * same label overwrites an earlier one.
     */
    public static Hashtable collectFormValues(Widget form) {
        final Hashtable table = new Hashtable();
        for (Enumeration e = form.getChildren(); e.hasMoreElements();) {
            final Object obj = e.nextElement();
            if (obj instanceof WrappedItem) {
                final WrappedItem item = (WrappedItem) obj;
                Object value = null;
                if (item.getItem() instanceof TextInputField) {
                    value = ((TextInputField) item.getItem()).getText();
                } else if (item.getItem() instanceof Combo) {
                    value = ((Combo) item.getItem()).getValue() != null ? ((NamedValue) ((Combo) item.getItem()).getValue()).value : null;
                } else if (item.getItem() instanceof CheckBox) {
                    final CheckBox checkBox = (CheckBox) item.getItem();
                    value = checkBox.getType() == 0 ? null : checkBox.isToggled() ? "true" : "false";
                }
                try {
                    if (value != null) {
                        // Hashtable rejects a null key with an exception, which is caught here, so
                        // an item without a label is skipped.
                        table.put(item.getLabel(), value.toString());
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }
        return table;
    }

    /**
     * Refills the first combo whose WrappedItem label equals id and returns true; returns false
     * when no such item exists.
     */
    public static boolean setComboItems(Widget form, String id, String itemList) {
        for (Enumeration e = form.getChildren(); e.hasMoreElements();) {
            final Object obj = e.nextElement();
            if (obj instanceof WrappedItem) {
                final WrappedItem item = (WrappedItem) obj;
                if (id.equals(item.getLabel()) && item.getItem() instanceof Combo) {
                    Combo combo = (Combo) item.getItem();
                    combo.clearItems();
                    // itemList holds one entry per line (char 10) with tab-separated fields. Lines
                    // with fewer than two fields are skipped and fields after the second are
                    // ignored, so "a\tA\nb" yields one item built from a and A.
                    final String[] a = TaskRunner.splitChar(itemList, 10);
                    for (int i = 0; i < a.length; i++) {
                        String[] b = TaskRunner.splitString(a[i], "\t");
                        if (b.length > 1) {
                            combo.addItem(new NamedValue(b[0], b[1]));
                        }
                    }
                    // The first item is selected after every refill, even when no line produced an
                    // item.
                    combo.selectIndex(0);
                    return true;
                }
            }
        }
        return false;
    }

    public final IconTextList addTextItem(String text, String action) {
        // processArg expands the action first, and the theme entry is looked up by the expanded
        // result; each style part is applied only when present.
        action = action != null ? Midlet.instance.processArg(action) : action;
        final ThemeStyle style = Midlet.instance.getPaging().getTheme().getEntry(action);
        final IconTextList item = new IconTextList(text, 4, false);
        if (style != null) {
            if (style.icon != null && style.icon.screen != null) {
                item.setIcons(style.icon.screen, style.icon.index);
            }
            if (style.backgroundColor != null) {
                item.setBackgroundColor(style.backgroundColor.intValue());
            }
            if (style.direction != null) {
                item.setDirection(style.direction);
            }
            if (style.borderName != null) {
                item.selectStyleName = style.borderName;
                item.updateTheme();
            }
        }
        getContent().add(item);
        // The item is returned so the caller can attach user data and listeners, as
        // showTransferPage does.
        return item;
    }

    public final WrappedText addTextBlock(String text, ThemeStyle style) {
        final WrappedText item = new WrappedText(TransferForm.this, text);
        if (style != null) {
            if (style.backgroundColor != null) {
                item.setBackgroundColor(style.backgroundColor.intValue());
            } else {
                // With a style that has no background color, the block gets color 0; without any
                // style, no background is set.
                item.setBackgroundColor(0);
            }
            if (style.direction != null) {
                item.setDirection(style.direction);
            }
        }
        // Text blocks are kept out of focus.
        item.setFocusable(false);
        getContent().add(item);
        return item;
    }

    public final WrappedText addTextItemByName(String text, String action) {
        // Same theme lookup as addTextItem, but the result is a non-focusable text block.
        action = action != null ? Midlet.instance.processArg(action) : action;
        final ThemeStyle style = Midlet.instance.getPaging().getTheme().getEntry(action);
        return addTextBlock(text, style);
    }

    @Override
    public final void onEvent(Pair data) {
        if (data != null && ((Object) null).equals(data.getFirst())) {
            if (!((CheckBox) null).isToggled()) {
                // One second of period per 70 pixels of width, truncated: width 240 gives 3, so
                // the task first runs after 3000 ms and then every 3000 ms.
                final int interval = getWidth() / 70;
                counter = 0;
                this.ticker = new Timer();
                this.ticker.schedule(new ScrollTimerTask(this), interval * 1000, interval * 1000);
            } else {
                ticker.cancel();
                ticker = null;
            }
        } else {
            // Every event not taken by the first branch goes back, including a null pair.
            Midlet.instance.doCommand("back");
        }
    }

    /**
     * The 3 key acts only when a send button exists and neither the panel's nor the content's focused
     * child takes the key.
     */
    @Override
    public final void onKey(int type, int keyCode, int param, boolean shortPress) {
        super.onKey(type, keyCode, param, shortPress);
        final Widget focusedChild = getFocusedChild();
        switch (type) {
            case 1: {
                switch (keyCode) {
                    case Canvas.KEY_NUM3: {
                        if (sendButton != null) {
                            if (focusedChild == null || !focusedChild.forwardKey(keyCode, param)) {
                                // The content's focused child is offered the key with 0 as the
                                // game action; the page opens only if it also declines.
                                final Widget contentFocus = getContent().getFocusedChild();
                                if (contentFocus == null || !contentFocus.forwardKey(keyCode, 0)) {
                                    showTransferPage();
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    public final void showTransferPage() {
        final AppConfig appConfig = AppConfig.getInstance();
        final TransferForm form = new TransferForm();
        final HtmlPageListener listener = new HtmlPageListener(this);
        form.getContent().add(new ScrollingLabel(appConfig.getLocalized("transfer") + ":"));
        IconTextList item = form.addTextItem(appConfig.getLocalized("transfer.text.page"), "text");
        item.setUserData("page");
        item.addListener(listener);
        // The whole-content choice is offered only when the content is under a third of the canvas
        // height. With a 320 px canvas, 100 px of content passes (300 < 320) and 110 px does not
        // (330).
        if (this.getContent().getHeight() * 3 < Midlet.instance.getCanvas().getHeight()) {
            item = form.addTextItem(appConfig.getLocalized("transfer.text.total"), "text");
            item.setUserData("total");
            item.addListener(listener);
        }
        item = form.addTextItem(appConfig.getLocalized("back"), "back");
        item.setUserData("back");
        item.addListener(listener);
        Midlet.instance.getPaging().scrollTo(form);
    }
}
