/*
 * Editor listener that sends the midlet one nested action built from its form's fields.
 */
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
        StringBuffer result = new StringBuffer();
        // The sendsms call is wrapped in thread:{...}, and three braced actions follow its three
        // fields. Only the history text passes through encodeString; the input text is appended as
        // typed. For encoded history E and input 123 the shape is
        // "command:thread:{command:sendsms:E:123:0:{...}:{...}:{...}}".
        result.append("command:thread:{");
        result.append("command:sendsms")
                .append(":").append(Midlet.instance.encodeString(ToolkitForm.getHistoryField(owner).getText()))
                .append(":").append(ToolkitForm.getInputField(owner).getText())
                .append(":0")
                .append(":{command:bundle:pleasewait}")
                .append(":{command:back}")
                .append(":{command:message1:{command:bundle:transfer.permissionerror}:3}");
        result.append("}");
        Midlet.instance.processAction(result.toString());
    }
}
