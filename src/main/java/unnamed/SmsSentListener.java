package unnamed;

/**
 * Receiver of an SmsSender's result. SmsSender stores it but reports nothing to it yet.
 */
public interface SmsSentListener {
}
