/*
 * Listener for one SMS receiver created by ExtraCommand. args is positional: index 4 holds the
 * action run on completion, 5 the action run on failure, and 6 the action run on a security
 * failure. An incoming message fills {#text} and {#sender} in the template and runs the result;
 * when removeAfterUse is set, it also drops key from the owner's receivers. Each handler catches
 * and prints any Throwable.
 */
package ir.belvovik.toolkit;

import javax.wireless.messaging.TextMessage;

import unnamed.MessageListener2;
import unnamed.TaskRunner;

final class SmsCallback implements MessageListener2 {

    String template;
    private String key;
    private boolean removeAfterUse;
    private String[] args;
    private final ExtraCommand owner;

    public SmsCallback(ExtraCommand owner, String key, String script, boolean removeAfterUse, String[] args) {
        this.owner = owner;
        this.key = key;
        this.template = script;
        this.removeAfterUse = removeAfterUse;
        this.args = args;
    }

    @Override
    public final void onComplete() {
        try {
            if (args.length > 4) {
                Midlet.instance.processAction(args[4]);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Exception ex) {
        try {
            // A SecurityException prefers args[6]; without it, or for any other exception, args[5]
            // runs if present.
            if (args.length > 6 && ex instanceof SecurityException) {
                Midlet.instance.processAction(args[6]);
            } else if (args.length > 5) {
                Midlet.instance.processAction(args[5]);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void onMessageReceived(TextMessage message) {
        try {
            final String address = message.getAddress();
            String sender = address.substring(address.lastIndexOf('/') + 1);
            if (sender.indexOf(':') >= 0) {
                sender = sender.substring(0, sender.indexOf(':'));
            }
            // Only the message text goes through encodeString; the sender is inserted unchanged.
            final String text = Midlet.instance.encodeString(message.getPayloadText());
            final String p1 = TaskRunner.replaceAll(template, "{#text}", text);
            final String p2 = TaskRunner.replaceAll(p1, "{#sender}", sender);
            Midlet.instance.processArg(p2);
            if (removeAfterUse) {
                ExtraCommand.getReceivers(owner).remove(key);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
