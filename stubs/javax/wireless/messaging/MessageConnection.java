/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120, javax.wireless.messaging),
 * which no package registry serves. Only the members the MIDlet calls are declared.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;

    Message receive() throws IOException;

    void setMessageListener(MessageListener l) throws IOException;
}
