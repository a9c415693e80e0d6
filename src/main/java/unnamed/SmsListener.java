package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class SmsListener implements Runnable, MessageListener {
    private int port;
    private MessageListener2 handler = null;
    private Thread worker = null;
    private boolean running = true;
    private boolean keepAlive;

    public SmsListener(int port) {
        this(port, false);
    }

    public SmsListener(int port, boolean keepAlive) {
        this.port = port;
        this.keepAlive = keepAlive;
    }

    public final void startWorker() {
        // Only one worker is created per instance, and the field is never reset here, so calls
        // after the first do nothing.
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public final void setHandler(MessageListener2 handler) {
        this.handler = handler;
    }

    /**
     * A message notification only starts the worker if it is not started yet; the messages
     * themselves are read by receive in run.
     */
    public final void notifyIncomingMessage(MessageConnection connection) {
        startWorker();
    }

    public final void run() {
        running = true;

        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://:" + port);
            connection.setMessageListener(this);
            // onComplete is called once the connection is open and the listener is registered.
            if (handler != null)
                handler.onComplete();
            do {
                Message message = connection.receive();
                if (message instanceof TextMessage && handler != null)
                    handler.onMessageReceived((TextMessage) message);
            } while (running && !keepAlive);
        } catch (Exception e) {
            if (handler != null)
                handler.onFailure(e);
            e.printStackTrace();
        }
        if (connection != null)
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
