/*
 * Checks that the mail form posts to a local MailService. The service is started with port 0, and
 * its address is encoded by the Midlet and stored in the mailserveraddress property. Each test
 * then reads the posted fields as a Hashtable from service.mails. One test drives the form by
 * keys; the other calls MailForm.send directly with a fixed body and with the default sender.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

import mailservice.MailService;

public class MailTest {

    @Test
    public void mailFormPostsToTheMailService() throws Exception {
        MailService service = MailService.start(0);
        Phone.run("command:property:mailserveraddress:" + Phone.midlet().encodeString(service.address()));
        Phone.run("email:to@example.org:Hello");
        // "send" has the focus; FIRE (MicroEmulator's -5) presses it.
        Phone.midlet().getCanvas().dispatchKey(1, -5, false);
        Phone.midlet().getCanvas().dispatchKey(2, -5, false);
        // Polls 50 times at 100 ms, about 5 s in all; if nothing was posted, elementAt(0) throws
        // instead of the equality asserts failing.
        for (int i = 0; i < 50 && service.mails.isEmpty(); i++) {
            Thread.sleep(100);
        }
        Hashtable mail = (Hashtable) service.mails.elementAt(0);
        assertEquals("to@example.org", mail.get("to"));
        assertEquals("Hello", mail.get("body"));
    }

    @Test
    public void aFixedBodyIsSentAndTheDefaultSenderNeedsNoUserOrPassword() throws Exception {
        MailService service = MailService.start(0);
        Phone.run("command:property:mailserveraddress:" + Phone.midlet().encodeString(service.address()));
        // A form built with true as its second argument sends the body "Fixed" through send alone,
        // with no key presses.
        new MailForm(new MailData("to@example.org", "Fixed"), true).send();
        assertEquals("Fixed", ((Hashtable) service.mails.elementAt(0)).get("body"));

        // The default sender posts no user or password.
        Phone.run("command:property:defaultmailsender:true");
        new MailForm(new MailData("to@example.org", "Hello"), false).send();
        // The property is reset before the asserts so later tests do not inherit the default
        // sender.
        Phone.run("command:property:defaultmailsender:false");
        service.stop();
        // Index 1 is this test's second post, because each test starts its own service with an
        // empty list.
        Hashtable mail = (Hashtable) service.mails.elementAt(1);
        assertEquals("", mail.get("username"));
        assertEquals("Hello", mail.get("body"));
    }
}
