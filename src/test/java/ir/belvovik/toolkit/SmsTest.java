/*
 * Runs SMS jobs on the running Midlet and checks what reaches org.microemu.cldc.sms.Connection.
 * SENT collects each outgoing message as an array of address and text, and inject delivers an
 * incoming message to a port that is listening. The keys helper sends each code as a type 1 event
 * and then a type 2 event; focused follows the focus chain to its end. awaitSent, awaitProperty
 * and deliver poll for about 5 s because results arrive after the action has returned.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.IconTextList;
import unnamed.Widget;

/** SMS jobs on the running Midlet; the network is the stand-in org.microemu.cldc.sms.Connection. */
public class SmsTest {

    /** MicroEmulator's key codes of the down and fire keys. */
    private static final int DOWN = -2, FIRE = -5;

    private static void keys(int... codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            Phone.midlet().getCanvas().dispatchKey(1, codes[i], false);
            Phone.midlet().getCanvas().dispatchKey(2, codes[i], false);
            Thread.sleep(200);
        }
    }

    private static Widget focused() throws InterruptedException {
        Widget w = Phone.midlet().getPaging();
        while (w.getFocusedChild() != null) {
            w = w.getFocusedChild();
        }
        return w;
    }

    /**
     * count is an absolute size, usually the size taken before the action plus one; the newest
     * entry is at count - 1, and elementAt throws if it never came.
     */
    private static String[] awaitSent(int count) throws InterruptedException {
        for (int i = 0; i < 50 && Connection.SENT.size() < count; i++) {
            Thread.sleep(100);
        }
        return (String[]) Connection.SENT.elementAt(count - 1);
    }

    /**
     * Returns the last value read even without a match, so the caller's assert shows what was
     * actually stored.
     */
    private static String awaitProperty(String key, String value) throws InterruptedException {
        for (int i = 0; i < 50 && !value.equals(AppConfig.getInstance().get(key)); i++) {
            Thread.sleep(100);
        }
        return AppConfig.getInstance().get(key);
    }

    /** Retries until the listener the command started has opened its port. */
    private static void deliver(int port, String sender, String text) throws Exception {
        // inject throws IOException while no listener holds the port; after 51 tries the last
        // failure is rethrown.
        for (int i = 0;; i++) {
            try {
                Connection.inject(port, sender, text);
                return;
            } catch (IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void composeScreenSendsToTheTypedNumberAndGoesBack() throws Exception {
        // The page count is taken first so the test can check that Send closes the compose screen
        // again.
        int pages = Phone.midlet().getPaging().getLayerCount();
        assertTrue(Phone.run("widget:transfer::Hello") instanceof ToolkitForm);
        Phone.run("command:back");
        assertTrue(Phone.run("sms:0912:Hello") instanceof String);
        int sent = Connection.SENT.size();
        // Into the number field ('a' is no digit), past the on-screen keyboard button, Send.
        keys(DOWN, '7', 'a', DOWN, DOWN, FIRE);
        assertArrayEquals(new String[] { "sms://09127", "Hello" }, awaitSent(sent + 1));
        Thread.sleep(300);
        assertEquals(pages, Phone.midlet().getPaging().getLayerCount());
    }

    @Test
    public void anSmsWithNoNumberIsRefusedAndTheFailureActionRuns() throws Exception {
        int sent = Connection.SENT.size();
        Phone.run("sms:1:Hello");
        int pages = Phone.midlet().getPaging().getLayerCount();
        // Clear (-8) the number field, then Send: the compose screen stays, nothing is sent.
        keys(DOWN, -8, DOWN, DOWN, FIRE);
        Thread.sleep(500);
        assertEquals(pages, Phone.midlet().getPaging().getLayerCount());
        Phone.run("command:back");
        // With a port, "sms://:<port>" is a server address: a message cannot be sent to it.
        Phone.run("command:sendsms:Hi::5003::{command:property:nonumber:sent}:{command:property:nonumber:refused}");
        assertEquals("refused", AppConfig.getInstance().get("nonumber"));
        // An action given with escaped colons, not in braces, runs there too.
        Phone.run("command:sendsms:Hi::5003:::command\\:property\\:nonumber\\:escaped");
        assertEquals("escaped", AppConfig.getInstance().get("nonumber"));
        // None of the three attempts added a message.
        assertEquals(sent, Connection.SENT.size());
    }

    @Test
    public void sendsmsSendsToNumberAndPortThenRunsItsAction() throws Exception {
        int sent = Connection.SENT.size();
        Phone.run("command:sendsms:Hi\\: there:5550100:5000:Sending...:{command:property:sent:yes}");
        assertArrayEquals(new String[] { "sms://5550100:5000", "Hi: there" }, awaitSent(sent + 1));
        assertEquals("yes", AppConfig.getInstance().get("sent"));
    }

    @Test
    public void receivesmsAppendsReplacesAndListensOnce() throws Exception {
        // Two receivesms commands on one port both run for one message: {#text} becomes the body
        // and {#sender} the sender.
        Phone.run("command:receivesms:5001:{command:property:text:{#text}}");
        Phone.run("command:receivesms:5001:{command:property:sender:{#sender}}");
        deliver(5001, "+98912", "one");
        assertEquals("one", awaitProperty("text", "one"));
        assertEquals("+98912", awaitProperty("sender", "+98912"));

        // With false and true added, the port's actions are replaced, so only text changes and
        // sender keeps +98912.
        Phone.run("command:receivesms:5001:{command:property:text:replaced}:false:true");
        deliver(5001, "5550100", "two");
        assertEquals("replaced", awaitProperty("text", "replaced"));
        assertEquals("+98912", AppConfig.getInstance().get("sender"));

        // With true, the port listens for one message only; afterwards inject must fail with
        // IOException.
        Phone.run("command:receivesms:5002:{command:property:once:{#text}}:true");
        deliver(5002, "5550100", "first");
        assertEquals("first", awaitProperty("once", "first"));
        Thread.sleep(300);
        try {
            Connection.inject(5002, "5550100", "second");
            throw new AssertionError("port 5002 still listens");
        } catch (IOException expected) {
        }
    }

    @Test
    public void registrationSendsTheRequestAndRefusesAWrongCode() throws Exception {
        Phone.run("widget:::{command:property:registered:yes}:5550100:5550101:http\\://127.0.0.1/");
        int pages = Phone.midlet().getPaging().getLayerCount();
        int sent = Connection.SENT.size();
        // Serial, then the "sms" item and the dialog's ok.
        keys('1', '2', '3', DOWN, FIRE, FIRE);
        String[] request = awaitSent(sent + 1);
        assertEquals("sms://5550100", request[0]);
        // The request body is lines separated by "\n", starting with version=1 and a hashcode and
        // ending with the serial.
        assertTrue(request[1].startsWith("version=1\nhashcode="));
        assertTrue(request[1].endsWith("\nserial=123"));

        Thread.sleep(3500); // the dialog shows the result for 3 s
        // Past "phone" and "internet" to the activation code, then the activate item.
        keys(DOWN, DOWN, DOWN, '7', '7', DOWN);
        assertTrue(focused() instanceof IconTextList && focused().getUserData() == null);
        keys(FIRE);
        assertEquals(null, AppConfig.getInstance().get("registered"));
        assertEquals(pages, Phone.midlet().getPaging().getLayerCount());
    }
}
