/*
 * Stand-in for the phone's SMS network. MicroEmulator's Connector.open("sms://...") loads
 * org.microemu.cldc.<protocol>.Connection and, as it is a ConnectionImplementation, calls
 * openConnection. "sms://:<port>" opens a server (listening) connection, "sms://<number>[:<port>]"
 * a client one; as in the WMA API, "sms://" (no number) is refused, and so is sending a message
 * to an address with no number. Sent messages are kept in SENT (and printed); they go nowhere and
 * nothing ever answers them. Only inject delivers a message, and only to a port a test opened by
 * receivesms, never to the registration port (registersmsport, 4563 by default).
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

import ir.belvovik.toolkit.AppConfig;

public class Connection implements ConnectionImplementation, MessageConnection {

    /** Every sent message as {address, payload}, oldest first. */
    public static final Vector SENT = new Vector();

    /** Open server connections by port. */
    private static final Hashtable SERVERS = new Hashtable();

    private String url;
    private String port;
    private final Vector inbox = new Vector();
    private MessageListener listener;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        url = name;
        if (name.equals("sms://")) {
            throw new IllegalArgumentException("no number in " + name);
        }
        if (name.startsWith("sms://:")) {
            port = name.substring("sms://:".length());
            SERVERS.put(port, this);
        }
        return this;
    }

    /** Delivers one text message from sender to the open server connection on port. */
    public static void inject(int port, String sender, String text) throws IOException {
        String registration = AppConfig.getInstance().get("registersmsport");
        if (port == 4563 || Integer.toString(port).equals(registration)) {
            throw new IOException("registration port " + port + " takes no injected message");
        }
        Connection server = (Connection) SERVERS.get(Integer.toString(port));
        if (server == null) {
            throw new IOException("no connection listens on port " + port);
        }
        Text message = new Text("sms://" + sender + ":" + port);
        message.setPayloadText(text);
        synchronized (server) {
            server.inbox.addElement(message);
            server.notifyAll();
        }
        if (server.listener != null) {
            server.listener.notifyIncomingMessage(server);
        }
    }

    public Message newMessage(String type) {
        return new Text(url);
    }

    public void send(Message msg) throws IOException {
        if (msg.getAddress().startsWith("sms://:")) {
            throw new IllegalArgumentException("no number to send to: " + msg.getAddress());
        }
        String payload = ((TextMessage) msg).getPayloadText();
        SENT.addElement(new String[] { msg.getAddress(), payload });
        System.out.println("SMS to " + msg.getAddress() + ": " + payload);
    }

    public synchronized Message receive() throws IOException {
        if (port == null) {
            throw new IOException("not a server connection: " + url);
        }
        while (inbox.isEmpty() && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException("interrupted");
            }
        }
        if (closed) {
            throw new IOException("closed");
        }
        Message m = (Message) inbox.elementAt(0);
        inbox.removeElementAt(0);
        return m;
    }

    public void setMessageListener(MessageListener l) {
        listener = l;
    }

    public synchronized void close() {
        closed = true;
        if (port != null && SERVERS.get(port) == this) {
            SERVERS.remove(port);
        }
        notifyAll();
    }

    private static final class Text implements TextMessage {
        private String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String data) {
            this.payload = data;
        }
    }
}
