package ir.belvovik.toolkit;

import java.io.InputStream;
import java.util.Random;

import javax.wireless.messaging.TextMessage;

import ir.belvovik.toolkit.parser.ComponentParser;
import unnamed.ActionItem;
import unnamed.Executable;
import unnamed.InputField;
import unnamed.LabelStyle;
import unnamed.ParsedElement;
import unnamed.SmsListener;
import unnamed.SmsReceiver;
import unnamed.Spacer;
import unnamed.TextUtil;
import unnamed.UiComponent;
import unnamed.UiEvent;

public class AdvanceRegister extends ComponentParser implements SmsListener, Executable, UiEventListener {

    private String launchArg;
    private String hashCodeText;
    private int randomCode;
    private InputField serialField;
    private InputField activeCodeField;
    private SmsReceiver smsServer;

    private static String registerString(char c[]) {
        return AppConfig.getInstance().getLocalized("register." + new String(c));
    }

    private static boolean verifyActivation(String launchArg, String hashCodeText, String activeCodeText, String serialText) {
        if (activeCodeText != null && activeCodeText.length() > 0 && serialText != null && serialText.length() > 0) {
            AppConfig config = AppConfig.getInstance();
            try {
                long serial;
                long hash;

                serial = Long.parseLong(TextUtil.normalize(serialText));

                String storedCode = config.getValue(new String(new char[]{}));
                if (storedCode != null) {
                    hash = (TextUtil.checksum(hashCodeText) * 3L + ((TextUtil.checksum(storedCode) << 1) - 1034L)) / 7L;
                    String verifyActiveCode = Long.toString((serial << 1) + hash);
                    if (verifyActiveCode.equals(activeCodeText)) {
                        config.setValue(new String(new char[]{}), activeCodeText);
                        config.setValue(new String(new char[]{}), serialText);
                        if (launchArg != null) {
                            Midlet.instance.processArg(launchArg, true);
                            if (Midlet.instance.getPaging().getPageCount() > 1) {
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
    public final UiComponent createCommand(ParsedElement typ, Object owner[]) {
        return null;
    }

    @Override
    public final UiComponent buildForm(InputStream is, Object owner[]) {
        ActionItem field;

        AppConfig config = AppConfig.getInstance();

        launchArg = owner[0].toString();

        hashCodeText = Integer.toString(Midlet.instance.getHashCode());

        String temp = new String(new char[]{});
        String saved = config.getValue(temp);
        if (saved == null) {
            randomCode = (new Random()).nextInt(10000) + 500;
            saved = Integer.toString(randomCode);
            config.setValue(temp, saved);
        }

        ModernForm _form = new ModernForm(true);

        _form.addLabel(registerString(new char[]{}), (LabelStyle) null);
        _form.addText(registerString(new char[]{}) + ":", "title");
        _form.addText(hashCodeText + "-" + saved, "title").setDirection(0);
        _form.addLabel(registerString(new char[]{}) + ":", (LabelStyle) null);
        _form.getContent().append2(serialField = new InputField());
        serialField.setDirection(0);
        _form.getContent().append2(new Spacer(2));

        _form.addText(registerString(new char[]{}), "title");
        DefaultActionHandler proc = new DefaultActionHandler();
        String smsAddr = Midlet.instance.processArg(owner[1]);
        String phoneNo = Midlet.instance.processArg(owner[2]);
        String webAddr = Midlet.instance.processArg(owner[3]);
        System.out.println(smsAddr + " " + phoneNo + " " + webAddr);


        if (smsAddr != null && smsAddr.length() > 0) {
            field = _form.addAction(config.getLocalized("sms"), "sms");
            field.setTarget("sms");
            field.setHandler(this);
            config.setValue("temp_sms", smsAddr);
        }
        if (phoneNo != null && phoneNo.length() > 0) {
            field = _form.addAction(config.getLocalized("phone"), "call");
            field.setTarget("" + phoneNo);
            field.setHandler(proc);
        }

        if (webAddr != null && webAddr.length() > 0) {
            field = _form.addAction(config.getLocalized("internet"), "web");
            field.setTarget(webAddr);
            field.setHandler(proc);
        }
        _form.addLabel(registerString(new char[]{}) + ":", (LabelStyle) null);
        _form.getContent().append2(activeCodeField = new InputField());
        activeCodeField.setDirection(0);
        field = _form.addAction(config.getLocalized(new String(new char[]{})), "text");
        field.setHandler(this);


        field = _form.addAction(config.getLocalized("exit"), "exit");
        field.setTarget("c:exit");
        field.setHandler(proc);

        return _form;
    }

    @Override
    public final Object execute(String label, String parameter[]) {
        try {
            AppConfig config = AppConfig.getInstance();

            if (verifyActivation(null, Integer.toString(Midlet.instance.getHashCode()), config.getValue(new String(new char[]{})),
                    config.getValue(new String(new char[]{})))) {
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
        String[] tokens = TextUtil.split(payload, '\n');
        String activeCodeText = tokens[1].substring("activecode=".length());
        String serialText = tokens[0].substring("serial=".length());

        verifyActivation(launchArg, hashCodeText, activeCodeText, serialText);
    }

    @Override
    public final void onEvent(UiEvent event) {
        AppConfig config = AppConfig.getInstance();
        if ("sms".equals(((UiComponent) event.getFirst()).getUserData())) {

            String smsAddr = config.getValue("temp_sms");
            String serial = serialField.getText();
            StringBuffer payload = new StringBuffer();
            int VERSION = 1;

            payload.append("version=").append(VERSION).append("\n");
            payload.append("hashcode=").append(hashCodeText).append("\n");
            payload.append("randcode=").append(randomCode).append("\n");
            payload.append("serial=").append(serialField.getText());

            if (smsAddr != null && smsAddr.length() > 0 && serial.length() > 0) {
                if (smsServer == null) {
                    int registrationSmsPort = 4563;
                    try {
                        registrationSmsPort = Integer.parseInt(config.getValue("registersmsport"));
                    } catch (Exception e) {
                    }
                    smsServer = new SmsReceiver(registrationSmsPort);
                    smsServer.setListener(this);
                    smsServer.start();
                }
                new SmsSender(smsAddr, payload.toString(), config.getLocalized("register.title"), config.getLocalized("register.message3"), config.getLocalized("register.message4"), config.getLocalized("register.fail")).start(Midlet.instance.getPaging(), 0, 0);
            }
        } else {
            String activecode = activeCodeField.getText();
            String serial = serialField.getText();
            verifyActivation(launchArg, hashCodeText, activecode, serial);

        }
    }
}
