package ir.belvovik.toolkit;

import unnamed.EditorListener;
import unnamed.Pair;

final class SendSmsAction implements EditorListener {

    final private ToolkitForm owner;

    SendSmsAction(ToolkitForm owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Pair data) {
        // Builds one threaded action: sendsms with the encoded history text and the input number,
        // then the wait, back and permission-error actions. Fields are separated by colons.
        StringBuffer result = new StringBuffer();
        result.append("c:thread:{");
        result.append("c:sendsms")
                .append(":").append(Midlet.instance.encodeString(ToolkitForm.getHistoryField(owner).getText()))
                .append(":").append(ToolkitForm.getInputField(owner).getText())
                .append(":0")
                .append(":{c:bundle:pleasewait}")
                .append(":{c:back}")
                .append(":{c:message1:{c:bundle:transfer.permissionerror}:3}");
        result.append("}");
        Midlet.instance.processAction(result.toString());
    }
}
