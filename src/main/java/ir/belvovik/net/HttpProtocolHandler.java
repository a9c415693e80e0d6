/*
 * Serves http: and https: URLs by opening a read-only MIDP connection and returning its input
 * stream.
 */
package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpProtocolHandler implements ProtocolHandler {

    @Override
    public final InputStream open(String url)
    throws IOException {
        // The cast relies on Connector returning an HttpConnection for these schemes; only the
        // stream is handed back, and the connection object is not kept.
        return ((HttpConnection)Connector.open(url, Connector.READ)).openInputStream();
    }


    @Override
    public final boolean supports(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

}
