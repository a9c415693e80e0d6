/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120, javax.wireless.messaging),
 * which no package registry serves. Only the members the MIDlet calls are declared.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String data);
}
