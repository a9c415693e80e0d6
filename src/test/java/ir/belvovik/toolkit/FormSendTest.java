/*
 * Starts a loopback HttpServer that records each request's method, URI and body in request and
 * replies "pong". The tests load /sms.html and send its form by SMS, by HTTP and into the
 * properties. They also check that sendget hands the reply to its success action and runs its
 * failure action when the connection is refused.
 */
package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import mailservice.MailService;

/** The form commands on the shipped page /sms.html, and sendget, against a server on 127.0.0.1. */
public class FormSendTest {

    private static HttpServer server;

    private static volatile String request;

    private static String address;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which address then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // Reads the body until read returns -1.
                for (int b; (b = in.read()) >= 0;) {
                    body.write(b);
                }
                // request is volatile because the server thread writes it and the test thread
                // reads it.
                request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body;
                // The length 4 matches the four bytes of "pong".
                exchange.sendResponseHeaders(200, 4);
                exchange.getResponseBody().write("pong".getBytes("UTF-8"));
                exchange.close();
            }
        });
        server.start();
        // The colons are escaped so that the action parser does not split the URL at them.
        address = "http\\://127.0.0.1\\:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void formFieldsAreReadFilledAndSent() throws Exception {
        Phone.run("widget:html:/sms.html");
        // The name field is already filled in by the page.
        assertEquals("Ali", Phone.run("command:form:element:name"));
        // Items are label, tab, value, separated by an escaped newline. The field then reads the
        // first item's value, "1".
        Phone.run("command:form:loadcombo:city:Tehran\t1\\nShiraz\t2");
        assertEquals("1", Phone.run("command:form:element:city"));

        Phone.run("command:form:send:sms:5550100");
        // Each sent message is recorded as an array of address and text.
        String[] sms = (String[]) Connection.SENT.lastElement();
        // "k=v\n" a field; the newlines go where encodeString's emptied literal puts them.
        assertEquals("sms://5550100 name=Alicity=1", sms[0] + " " + sms[1]);

        Phone.run("command:form:send:http:" + address + "/form");
        // HTTP sends are POSTs that join the fields as k=v, each followed by '&'.
        assertEquals("POST /form name=Ali&city=1&", request);

        Phone.run("command:form:send:properties");
        // Sending to properties stores each field in AppConfig under its own name.
        assertEquals("Ali", AppConfig.getInstance().get("name"));
    }

    @Test
    public void keptFormClosesTheStoreAndAFailedSaveIsReported() throws Exception {
        Phone.run("widget:html:/sms.html");
        Phone.run("command:form:send:properties");
        RecordStore.deleteRecordStore("properties"); // refused while the store is open
        RecordStore store = RecordStore.openRecordStore("properties", true);
        store.addRecord(new byte[1], 0, 1);
        store.addRecord(new byte[1], 0, 1);
        store.deleteRecord(1); // record 1, which the save replaces, is gone
        store.closeRecordStore();
        // Record 1, which the save replaces, is gone, so save returns false.
        assertFalse(AppConfig.getInstance().save());
        RecordStore.deleteRecordStore("properties");
    }

    @Test
    public void formSentByHttpReachesTheFormReceiverStandIn() throws Exception {
        MailService service = MailService.start(0);
        Phone.run("widget:html:/sms.html");
        // The service's /mail path is swapped for /form, and encodeString escapes the URL for the
        // action language.
        Phone.run("command:form:send:http:" + Phone.midlet().encodeString(service.address().replace("/mail", "/form")));
        service.stop();
        // The service parses each posted form into a Hashtable of fields.
        assertEquals("Ali", ((Hashtable) service.forms.elementAt(0)).get("name"));
    }

    @Test
    public void sendgetGivesTheReplyToItsAction() throws Exception {
        // Operands are data, URL, an empty one and the success action. {#http_postback} takes the
        // reply body.
        Phone.run("command:sendget:q=a+b:" + address + "/get::{command:property:reply:{#http_postback}}");
        // GET appends the data as the query string, and the empty body leaves a trailing space.
        assertEquals("GET /get?q=a+b ", request);
        assertEquals("pong", AppConfig.getInstance().get("reply"));
    }

    @Test
    public void aRefusedConnectionRunsTheFailureAction() throws Exception {
        // Nothing listens on 127.0.0.1:1.
        Phone.run("command:sendget:q:http\\://127.0.0.1\\:1/get:::command\\:property\\:reply\\:failed");
        // Connecting to port 1 is refused, so the fifth operand, the failure action, runs.
        assertEquals("failed", AppConfig.getInstance().get("reply"));
    }
}
