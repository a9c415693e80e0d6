package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpProtocolHandler implements ProtocolHandler {

    @Override
    public final InputStream open(String padding)
    throws IOException {
        return ((HttpConnection)Connector.open(padding, Connector.READ)).openInputStream();
    }


    @Override
    public final boolean supports(String padding) {
        return padding.startsWith("http:") || padding.startsWith("https:");
    }

}
