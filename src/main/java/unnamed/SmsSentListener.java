package unnamed;

/**
 * Receiver of an SmsSender's result: told once whether the message went.
 */
public interface SmsSentListener {
    void onSmsSent(boolean sent);
}
