/*
 * Text reader panel: a PagedTextView with the keyboard button, a reserved bottom row and a send
 * button labelled 3. Each layout scrolls the text to the given offset. The 3 key opens a transfer
 * page: a TransferForm listing page, total and back choices that report to ResultPageListener.
 */
package ir.belvovik.toolkit;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckBox;
import unnamed.IconTextList;
import unnamed.PagedTextView;
import unnamed.ScrollingLabel;

/**
 * Paged text view with a send button, where the 3 key opens the transfer page.
 */
public final class SendSmsForm extends BasePanel {

    public SendSmsForm(String text, boolean resize, int offset, String dictName) {
        super(new PagedTextView(text, resize), true, true, false);
        this.offset = offset;
        this.sendButton = new CheckBox("3");
        this.sendButton.addListener(new ActionForwarder(this));
        addButton(this.sendButton);
        this.sendButton.styleButton = "TOOLKIT-SEND-NORMAL";
        this.sendButton.styleButtonDown = "TOOLKIT-SEND-DOWN";
        this.sendButton.updateTheme();
    }
    private CheckBox sendButton;
    private int offset;

    @Override
    public final void onEvent(int eventType, Object param) {
        super.onEvent(eventType, param);
        switch (eventType) {
            case 8: {
                // Runs after BasePanel has laid out, on every layout event, so each resize scrolls
                // back to offset. A negative offset turns this off, and a zero size skips it.
                if (getWidth() > 0 && getHeight() > 0 && offset >= 0) {
                    ((PagedTextView) getContent()).scrollToOffset(offset);
                }
                break;
            }
        }
    }

    @Override
    public final void onKey(int type, int keyCode, int param, boolean shortPress) {
        super.onKey(type, keyCode, param, shortPress);
        switch (type) {
            case 1: {
                switch (keyCode) {
                    case Canvas.KEY_NUM3: {
                        showTransferPage();
                        break;
                    }

                }
                break;
            }

        }
    }

    @Override
    public final boolean canSwipeBack() {
        // Swipe-back is allowed only when the text fits on one page.
        return ((PagedTextView) this.getContent()).getPageCount() == 1;
    }

    public final void showTransferPage() {
        final AppConfig appConfig = AppConfig.getInstance();
        final TransferForm form = new TransferForm();
        final ResultPageListener listener = new ResultPageListener(this);
        form.getContent().add(new ScrollingLabel(appConfig.getLocalized("transfer") + ":"));
        IconTextList item = form.addTextItem(appConfig.getLocalized("transfer.text.page"), "text");
        item.setUserData("page");
        item.addListener(listener);
        // The whole-text choice is offered only for texts shorter than 200 characters.
        if (((PagedTextView) getContent()).getText().length() < 200) {
            item = form.addTextItem(appConfig.getLocalized("transfer.text.total"), "text");
            item.setUserData("total");
            item.addListener(listener);
        }
        item = form.addTextItem(appConfig.getLocalized("back"), "back");
        item.setUserData("back");
        item.addListener(listener);
        // Paging scrolls to the new form; nothing here keeps a reference to it.
        Midlet.instance.getPaging().scrollTo(form);
    }
}
