/*
 * Stand-in for the mail service that MailForm (email:/mailto:) posts to. A small HTTP server on
 * 127.0.0.1 that takes the form's POST (version=1, username, password, to, subject, body,
 * URL-encoded), checks those fields, keeps each mail in mails (and prints it) and answers 200;
 * a post missing a field is answered 400. An empty username and password together ask for the
 * service's own sender (the setting defaultmailsender). It also stands in for the receiver of a
 * form sent by command:form:send:http at /form: it keeps the posted fields in forms (and prints
 * them) and answers 200. Start it with
 *     java -cp target/classes mailservice.MailService [port]     (port 8025 by default)
 * and point the setting mailserveraddress at http://127.0.0.1:<port>/mail (config.xml does).
 */
package mailservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class MailService implements HttpHandler {

    private static final String[] FIELDS = { "username", "password", "to", "subject", "body" };

    /** Every mail taken, as field name -> decoded value, oldest first. */
    public final Vector mails = new Vector();

    /** Every form posted to /form, as field name -> decoded value, oldest first. */
    public final Vector forms = new Vector();

    private final HttpServer server;

    private MailService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mail", this);
        server.createContext("/form", this);
        server.start();
    }

    /** Starts the service on port (0 picks a free one). */
    public static MailService start(int port) throws IOException {
        return new MailService(port);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mail";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MailService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8025);
        System.out.println("mail service at " + service.address());
    }

    public void handle(HttpExchange exchange) throws IOException {
        Hashtable mail = new Hashtable();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        String[] pairs = body.toString("ISO-8859-1").split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                mail.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
        boolean form = "/form".equals(exchange.getHttpContext().getPath());
        boolean ok = "POST".equals(exchange.getRequestMethod()) && (form || "1".equals(mail.get("version")));
        boolean defaultSender = "".equals(mail.get("username")) && "".equals(mail.get("password"));
        for (int i = 0; i < FIELDS.length && !form; i++) {
            ok &= mail.get(FIELDS[i]) != null && (i == 3 || i < 2 && defaultSender
                    || ((String) mail.get(FIELDS[i])).trim().length() > 0);
        }
        if (ok && form) {
            forms.addElement(mail);
            System.out.println("form: " + mail);
        } else if (ok) {
            mails.addElement(mail);
            System.out.println("mail to " + mail.get("to") + " from " + mail.get("username") + ": "
                    + mail.get("subject") + " / " + mail.get("body"));
        }
        byte[] reply = (ok ? "sent" : "missing field").getBytes("UTF-8");
        exchange.sendResponseHeaders(ok ? 200 : 400, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}
