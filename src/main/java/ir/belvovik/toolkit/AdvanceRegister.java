/*
 * Builds a registration form and checks activation codes against the device hash and a stored
 * random code. parse lays out the form, saves a random code on first use, and wires its items
 * either to this object or to a StateChangeHandler. onEvent either sends a registration SMS and
 * starts an SMS listener, or verifies the codes the user typed. Replies arriving by SMS reach
 * onMessageReceived. Each of these paths ends in verifyActivation, which saves accepted codes in
 * AppConfig and replays the launch argument.
 */
package ir.belvovik.toolkit;

import java.io.InputStream;
import java.util.Random;

import javax.wireless.messaging.TextMessage;

import ir.belvovik.toolkit.parser.BaseParser;
import unnamed.EditorListener;
import unnamed.IconTextList;
import unnamed.MessageListener2;
import unnamed.Pair;
import unnamed.Separator;
import unnamed.SmsListener;
import unnamed.TaskRunner;
import unnamed.TextInputField;
import unnamed.ThemeStyle;
import unnamed.Widget;
import unnamed.XmlReader;

public class AdvanceRegister extends BaseParser implements MessageListener2, CommandHandler, EditorListener {

    /**
     * Taken from owner[0] and replayed through processArg once activation succeeds.
     */
    private String launchArg;
    private String hashCodeText;
    /**
     * Set only when parse generates a fresh code; if a code was already saved it keeps its default
     * of 0, and this field is what the SMS payload sends.
     */
    private int randomCode;
    private TextInputField serialField;
    private TextInputField activeCodeField;
    /**
     * Created lazily on the first SMS request and then kept, so later requests reuse one listener.
     */
    private SmsListener smsServer;

    /**
     * Looks up the localized text stored under "register." followed by the given characters.
     */
    private static String registerString(char c[]) {
        return AppConfig.getInstance().getLocalized("register." + new String(c));
    }

    private static boolean verifyActivation(String launchArg, String hashCodeText, String activeCodeText, String serialText) {
        // Both codes must be non-empty; otherwise, or on any exception such as a non-numeric
        // serial, the result is false.
        if (activeCodeText != null && activeCodeText.length() > 0 && serialText != null && serialText.length() > 0) {
            AppConfig config = AppConfig.getInstance();
            try {
                long serial;
                long hash;

                // The serial's digits are normalized before parsing, but the activation code is
                // compared exactly as given.
                serial = Long.parseLong(TaskRunner.normalizeDigits(serialText));

                String storedCode = config.get(new String(new char[]{}));
                if (storedCode != null) {
                    // Long arithmetic with truncating division: if the two checksums were 100 and
                    // 50, hash = (300 + 100 - 1034) / 7 = -634 / 7 = -90, and serial 12345 then
                    // expects the code 24690 - 90 = 24600.
                    hash = (TaskRunner.checksum(hashCodeText) * 3L + ((TaskRunner.checksum(storedCode) << 1) - 1034L)) / 7L;
                    String verifyActiveCode = Long.toString((serial << 1) + hash);
                    if (verifyActiveCode.equals(activeCodeText)) {
                        // Accepted codes are persisted so that execute can re-verify them later.
                        config.put(new String(new char[]{}), activeCodeText);
                        config.put(new String(new char[]{}), serialText);
                        // With a launch argument, the app re-runs it with the flag true and, if
                        // more than one layer is open, goes back to the first page, leaving the
                        // registration screen.
                        if (launchArg != null) {
                            Midlet.instance.processArg(launchArg, true);
                            if (Midlet.instance.getPaging().getLayerCount() > 1) {
                                Midlet.instance.getPaging().goBackTo(Midlet.instance.getPaging().getPage(0));
                            }
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    @Override
    public final Widget parse(XmlReader typ, Object owner[]) {
        return null;
    }

    @Override
    public final Widget parse(InputStream is, Object owner[]) {
        IconTextList field;

        AppConfig config = AppConfig.getInstance();

        // owner holds the launch argument, followed by the SMS address, phone number and web
        // address, each of which is run through processArg.
        launchArg = owner[0].toString();

        hashCodeText = Integer.toString(Midlet.instance.getHashCode());

        String temp = new String(new char[]{});
        String saved = config.get(temp);
        if (saved == null) {
            // nextInt(10000) gives 0 to 9999, so the code ranges from 500 to 10499; it is stored
            // at once so the hash-code pair shown stays the same across runs.
            randomCode = (new Random()).nextInt(10000) + 500;
            saved = Integer.toString(randomCode);
            config.put(temp, saved);
        }

        TransferForm _form = new TransferForm(true);

        _form.addTextBlock(registerString(new char[]{}), (ThemeStyle) null);
        _form.addTextItemByName(registerString(new char[]{}) + ":", "title");
        _form.addTextItemByName(hashCodeText + "-" + saved, "title").setDirection(0);
        _form.addTextBlock(registerString(new char[]{}) + ":", (ThemeStyle) null);
        _form.getContent().add(serialField = new TextInputField());
        serialField.setDirection(0);
        _form.getContent().add(new Separator(2));

        _form.addTextItemByName(registerString(new char[]{}), "title");
        StateChangeHandler proc = new StateChangeHandler();
        String smsAddr = Midlet.instance.processArg(owner[1]);
        String phoneNo = Midlet.instance.processArg(owner[2]);
        String webAddr = Midlet.instance.processArg(owner[3]);
        System.out.println(smsAddr + " " + phoneNo + " " + webAddr);


        // Each contact item is added only when its address is non-empty; the SMS address is kept
        // in config under temp_sms for onEvent to read back.
        if (smsAddr != null && smsAddr.length() > 0) {
            field = _form.addTextItem(config.getLocalized("sms"), "sms");
            // The user data "sms" lets onEvent tell this item apart from the confirmation item,
            // the only other item listening through this object.
            field.setUserData("sms");
            field.addListener(this);
            config.put("temp_sms", smsAddr);
        }
        if (phoneNo != null && phoneNo.length() > 0) {
            field = _form.addTextItem(config.getLocalized("phone"), "call");
            // The call, web and exit items hand their user data to StateChangeHandler instead of
            // this class.
            field.setUserData("" + phoneNo);
            field.addListener(proc);
        }

        if (webAddr != null && webAddr.length() > 0) {
            field = _form.addTextItem(config.getLocalized("internet"), "web");
            field.setUserData(webAddr);
            field.addListener(proc);
        }
        _form.addTextBlock(registerString(new char[]{}) + ":", (ThemeStyle) null);
        _form.getContent().add(activeCodeField = new TextInputField());
        activeCodeField.setDirection(0);
        // Confirmation item; its events reach the else branch of onEvent.
        field = _form.addTextItem(config.getLocalized(new String(new char[]{})), "text");
        field.addListener(this);


        field = _form.addTextItem(config.getLocalized("exit"), "exit");
        field.setUserData("command:exit");
        field.addListener(proc);

        return _form;
    }

    @Override
    public final Object execute(String label, String parameter[]) {
        try {
            AppConfig config = AppConfig.getInstance();

            // Passes a null launch argument, so a successful check only reports its result and
            // does not navigate; both codes are read from config.
            if (verifyActivation(null, Integer.toString(Midlet.instance.getHashCode()), config.get(new String(new char[]{})),
                    config.get(new String(new char[]{})))) {
                // Returns the string "true" on success and an empty string otherwise.
                return "true";

            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onFailure(Exception e) {
    }

    @Override
    public final void onMessageReceived(TextMessage msg) {
        String payload = msg.getPayloadText();
        String[] tokens = TaskRunner.splitChar(payload, '\n');
        // Expects the serial on the first line and the activation code on the second, each after a
        // fixed prefix whose length is cut off without checking the text; a payload with fewer
        // than two lines throws.
        String activeCodeText = tokens[1].substring("activecode=".length());
        String serialText = tokens[0].substring("serial=".length());

        verifyActivation(launchArg, hashCodeText, activeCodeText, serialText);
    }

    @Override
    public final void onEvent(Pair event) {
        AppConfig config = AppConfig.getInstance();
        if ("sms".equals(((Widget) event.getFirst()).getUserData())) {

            String smsAddr = config.get("temp_sms");
            String serial = serialField.getText();
            StringBuffer payload = new StringBuffer();
            int VERSION = 1;

            // The payload is four newline-separated key=value lines: version, device hash, random
            // code and serial.
            payload.append("version=").append(VERSION).append("\n");
            payload.append("hashcode=").append(hashCodeText).append("\n");
            payload.append("randcode=").append(randomCode).append("\n");
            payload.append("serial=").append(serialField.getText());

            // Nothing is sent unless both an SMS address and a serial are present.
            if (smsAddr != null && smsAddr.length() > 0 && serial.length() > 0) {
                if (smsServer == null) {
                    int registrationSmsPort = 4563;
                    try {
                        // A missing or non-numeric registersmsport setting leaves the default port
                        // of 4563.
                        registrationSmsPort = Integer.parseInt(config.get("registersmsport"));
                    } catch (Exception e) {
                    }
                    smsServer = new SmsListener(registrationSmsPort);
                    smsServer.setHandler(this);
                    smsServer.startWorker();
                }
                // The dialog gets the address, the payload and the localized title, message and
                // failure texts, then attaches to the app's paging.
                new RequestDialog(smsAddr, payload.toString(), config.getLocalized("register.title"), config.getLocalized("register.message3"), config.getLocalized("register.message4"), config.getLocalized("register.fail")).attachTo(Midlet.instance.getPaging(), 0, 0);
            }
        } else {
            // Any other event comes from the confirmation item and checks the codes typed into the
            // two fields.
            String activecode = activeCodeField.getText();
            String serial = serialField.getText();
            verifyActivation(launchArg, hashCodeText, activecode, serial);

        }
    }
}
