/*
 * Callback set for received text messages, completion and failures.
 */
package unnamed;

import javax.wireless.messaging.TextMessage;

public interface MessageListener2 {
    void onComplete();

    void onFailure(Exception exception);

    void onMessageReceived(TextMessage message);
}
