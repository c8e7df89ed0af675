/*
 * Starts an HTTP server on a free local port that writes what it receives into a temporary outbox
 * directory, and points this JVM's HTTP proxy settings at it. It then seeds one client with one
 * expense before sending reports. a_ and b_ run in name order, and b_ counts on the single file
 * that a_ left in the outbox.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Email Data: sends a report to the web script's stand-in, reached through the proxy settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EmailTest {
    static File outbox;

    @BeforeClass
    public static void start() throws Exception {
        outbox = Files.createTempDirectory("outbox").toFile();
        int port;
        // Port 0 asks the system for a free port. The socket closes at the end of the block so
        // that the server can bind the port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MtrackServer.start(port, outbox);
        // Set before the MIDlet starts, so that HTTP requests made in this JVM go to the local
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        Emulator.start("ExpenseTracker.jad");
        ClientsTest.addClients("Acme");
        Emulator.pick("Expenses");
        // The comma, the double quotes and the euro sign exercise the report's escaping, which is
        // checked at the end of a_.
        Emulator.newExpense("Acme", "Meals & Snacks", "12.50", "Lunch, with \"team\" \u20ac", null);
        Emulator.press("Back");
    }

    /** From the main menu: Email Data with this address, then This Month for Acme. */
    static void sendThisMonth(String address) throws Exception {
        Emulator.pick("Email Data");
        Emulator.await("Email Data");
        Emulator.type("Email Address", address);
        Emulator.press("Continue");
        Emulator.await("Send Expense");
        Emulator.pick("This Month");
        Emulator.pick("Acme");
    }

    @Test
    public void a_sendsTheReport() throws Exception {
        sendThisMonth("Me@Example.com");
        Emulator.await("Data Sent");
        Emulator.press("Continue");
        Emulator.await("Expense Tracker");

        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        // The report header spans the first and the last day of the current month.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DATE, 1);
        Calendar last = (Calendar) first.clone();
        last.set(Calendar.DATE, first.getActualMaximum(Calendar.DATE));
        SimpleDateFormat us = new SimpleDateFormat("MM/dd/yyyy");
        // The description is quoted as a single field, its double quotes become single quotes, and
        // the euro sign arrives as a question mark.
        assertEquals("To: Me@Example.com\r\nSubject: Expense Tracker data\r\n\r\n"
                + "Acme - " + us.format(first.getTime()) + " - " + us.format(last.getTime()) + ",,\r\n"
                + "Date,Expense,Type\r\n"
                + us.format(new Date()) + ",$12.50,\"Lunch, with 'team' ?\"\r\n"
                + "Total,$12.50,\r\n", new String(Files.readAllBytes(mails[0].toPath()), "UTF-8"));
    }

    @Test
    public void b_badAddress() throws Exception {
        sendThisMonth("not an address");
        Emulator.await("Error");
        assertEquals("Invalid email address specified.", Emulator.text());
        Emulator.press("Continue");
        Emulator.await("Expense Tracker");
        // A refused address sends nothing, so the outbox still holds only the mail from a_.
        assertEquals(1, outbox.listFiles().length);
    }
}
