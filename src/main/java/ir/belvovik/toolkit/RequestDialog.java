/*
 * Popup that waits for its localized ok button, then swaps its message for a wait text and sends
 * the stored body as an SMS to the recipient through SmsSender, with itself as the callback. The
 * send result then replaces the text with the sent or failure text.
 */
package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;
import unnamed.Popup;
import unnamed.SmsSender;
import unnamed.SmsSentListener;

public final class RequestDialog extends Popup implements EditorListener, SmsSentListener {

    private String recipient;
    private String body;
    private String sentText;
    private String failText;

    public RequestDialog(String recipient, String body, String title, String message, String countdownState, String confirmationState) {
        this(recipient, body, message, countdownState, confirmationState, false);
    }

    private RequestDialog(String recipient, String body, String title, String message, String countdownState, boolean remove) {
        super(title, AppConfig.getInstance().getLocalized("ok"), null);
        // The dialog is its own editor listener, so button presses arrive in onEvent.
        addListener(this);
        this.recipient = recipient;
        this.body = body;
        this.sentText = message;
        this.failText = countdownState;
    }

    @Override
    public final void onEvent(Pair data) {
        final AppConfig appConfig = AppConfig.getInstance();
        // The pressed button is identified by its label, compared with the same localized "ok"
        // text used to build the popup.
        if (appConfig.getLocalized("ok").equals(data.getSecond())) {
            setMessage(appConfig.getLocalized("pleasewait") + "...", null, null);
            final SmsSender smsSender = new SmsSender();
            smsSender.setPhoneNumber(recipient);
            smsSender.setMessageText(body);
            smsSender.setCallback(this);
            smsSender.start();
        }
    }

    /** The send result replaces the wait text for 3 s. */
    @Override
    public final void onSmsSent(boolean sent) {
        showTimed(sent ? sentText : failText, 3000);
    }
}
