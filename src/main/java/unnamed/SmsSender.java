package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Asynchronous Helper for sending text messages
 */
public final class SmsSender implements Runnable {

    /**
     * The worker thread object for sending the message
     */
    private Thread worker;
    /**
     * The receiving party's phone number
     */
    private String phoneNumber = null;
    /**
     * The text of the message
     */
    private String messageText = null;
    /**
     * The port to send the message to, -1 = use default
     */
    private int port = -1;
    /**
     * The callback set for this sender
     */
    private SmsSentListener callback = null;

    /**
     * Helper method for converting Persian digit entries to the corresp.
     * ASCII digits
     */
    private String convertDigitsToAscii() {
        // Only the digits '۰' to '۹' are shifted down to '0' to '9', so '۴' becomes '4'. Every
        // other character passes through unchanged.
        final char[] a = phoneNumber.toCharArray();
        for (int i = 0; i < a.length; i++) {
            final char c = a[i];
            if ('۰' <= c && c <= '۹') {
                a[i] = (char) (c - ('۰' - '0'));
            }
        }
        return new String(a);
    }

    /**
     * Starts the asynchronous sending process
     */
    public final void start() {
        // Every call starts a new thread, so calling this twice sends the message twice.
        worker = new Thread(this);
        worker.start();
    }

    /**
     * Specifies the callback for this sender
     * @param callback the callback to store
     */
    public final void setCallback(final SmsSentListener callback) {
        this.callback = callback;
    }

    /**
     * Sets the target phone information
     * @param phoneNumber the phone number to send the message to
     */
    public final void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Sets the message text for the message
     * @param messageText the message text to set
     */
    public final void setMessageText(final String messageText) {
        this.messageText = messageText;
    }

    /**
     * Sends the message text to the phone number. It is meant to run in
     * its own thread.
     */
    @Override
    public final void run() {
        String url = null;
        MessageConnection smsconn = null;
        // This is thrown on the worker thread, so the caller of start never receives it.
        if (phoneNumber == null) {
            throw new IllegalArgumentException("Set number first!");
        }

        if (port >= 0) {
            url = "sms://" + convertDigitsToAscii() + ":" + port;
        } else {
            url = "sms://" + convertDigitsToAscii();
        }
        try {
            smsconn = (MessageConnection) Connector.open(url);

            final TextMessage txtmessage = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
            // The message address repeats the connection URL, port included.
            txtmessage.setAddress(url);
            txtmessage.setPayloadText(messageText);

            smsconn.send(txtmessage);
            synchronized (this) {
                if (callback != null) callback.onSmsSent(true);
            }
        } catch (final SecurityException se) {
            // sending is not permitted; nothing is reported
        } catch (final Exception e) {
            System.out.println("Error in send: " + url);
            e.printStackTrace();
            synchronized (this) {
                if (callback != null) callback.onSmsSent(false);
            }
        } finally {
            // Once opened, the connection is closed after success and after every failure.
            if (smsconn != null) {
                try {
                    smsconn.close();
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
