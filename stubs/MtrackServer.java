import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the web script (mtrack.php) that mails the reports, which can't be had here. It
 * listens on 127.0.0.1 and answers POST /mtrack.php (form fields email and data) with the
 * status number that DataSenderThread reads: 1 for an invalid address, 2 for no data, 3 when the
 * mail can't be written, and 0 once the mail is written as a file into the outbox folder.
 * The program reaches it through the JVM's proxy settings (see the README).
 *
 * Start: java -cp target/classes MtrackServer PORT OUTBOX
 */
public final class MtrackServer implements HttpHandler {
    
    /**
     * The folder the mails are written to.
     */
    private final File outbox;
    
    /**
     * The number of mails written since the start, which with the time names the next one.
     */
    private int sent = 0;
    
    private MtrackServer(File outbox) {
        this.outbox = outbox;
    }
    
    /**
     * Starts the stand-in.
     *
     * @param port the port to listen on, at 127.0.0.1.
     * @param outbox the folder the mails are written to.
     * @return the running server.
     */
    public static HttpServer start(int port, File outbox) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mtrack.php", new MtrackServer(outbox));
        server.start();
        return server;
    }
    
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("mtrack.php stand-in on 127.0.0.1:" + args[0] + ", outbox " + args[1]);
    }
    
    public synchronized void handle(HttpExchange exchange) {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            byte[] reply = mail(read(exchange.getRequestBody())).getBytes("US-ASCII");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.close();
    }
    
    /**
     * Checks the form and writes the mail.
     *
     * @param form the URL-encoded form.
     * @return the status number.
     */
    private String mail(String form) throws Exception {
        String email = "";
        String data = "";
        String[] fields = form.split("&");
        for (int i = 0; i < fields.length; i++) {
            int split = fields[i].indexOf('=');
            if (split < 0) {
                continue;
            }
            // The program escapes each character's code as one byte, so the pound sign is %A3.
            String value = URLDecoder.decode(fields[i].substring(split + 1), "ISO-8859-1");
            if (fields[i].startsWith("email=")) {
                email = value.trim();
            } else if (fields[i].startsWith("data=")) {
                data = value;
            }
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) {
            return "1";
        }
        if (data.trim().length() == 0) {
            return "2";
        }
        try {
            OutputStream out = new FileOutputStream(new File(outbox, "mail-" + System.currentTimeMillis() + "-" + (++sent) + ".txt"));
            out.write(("To: " + email + "\r\nSubject: Expense Tracker data\r\n\r\n" + data).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "3";
        }
        return "0";
    }
    
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("US-ASCII");
    }
}
