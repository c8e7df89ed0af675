/*
 * Seeds three clients and checks the View Expenses reports against their expenses. Acme has one
 * expense this month, two late last month and one two months back; Bolt has one today, and Idle
 * has none. Dates are built relative to the current month, so the same assertions hold whenever
 * the tests run. The tests keep no fixed order, so each one starts and ends on the View Expenses
 * menu. The table test is the exception: it paints a canvas it creates itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** View Expenses: the month and date range reports, and scrolling the report table. */
public class ReportsTest {
    static Calendar now = Calendar.getInstance();
    /**
     * Set to 10:00 on the 15th of last month.
     */
    static Calendar hotel = day(-1, 15, 10, 0);
    /**
     * Set to 23:30 on the last day of last month.
     */
    static Calendar lateDinner = day(0, 0, 23, 30);

    /** A date months away from this month, on a day of that month (0 is the day before the 1st). */
    static Calendar day(int months, int date, int hour, int minute) {
        // Moving to the 1st before adding months avoids landing on a day past the end of a shorter
        // month. After that, date - 1 days are added. For months -1 and date 15 this gives the
        // 15th of last month, while date 0 steps back one day into the month before.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DATE, date - 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    static String us(Calendar c) {
        // Formats a date the way report rows show it.
        return new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
    }

    static String title(Calendar c) {
        // Formats a date the way report titles show it, with English month names whatever the
        // default locale.
        return new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(c.getTime());
    }

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("ExpenseTracker.jad");
        ClientsTest.addClients("Acme", "Bolt", "Idle");
        Emulator.pick("Expenses");
        Emulator.newExpense("Acme", "Meals & Snacks", "12.50", "Lunch", null);
        Emulator.newExpense("Acme", "Accommodation", "100", "Hotel", hotel.getTime());
        Emulator.newExpense("Acme", "Meals & Snacks", "7.25", "Late dinner with the whole project team",
                lateDinner.getTime());
        // Dated two months back, so it appears neither in the last month report nor in the ranges
        // that start at the hotel.
        Emulator.newExpense("Acme", "Other", "1", "Old", day(-2, 15, 12, 0).getTime());
        Emulator.newExpense("Bolt", "Travel", "3", "Taxi", null);
        Emulator.press("Back");
        Emulator.pick("View Expenses");
    }

    static String report(String title) throws Exception {
        // Relies on the report screen's toString listing its rows. In the expected texts, header
        // and total cells begin with '*'.
        return Emulator.await(title).toString();
    }

    @Test
    public void monthReports() throws Exception {
        Emulator.pick("This Month");
        Emulator.pick("Acme");
        String month = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(now.getTime());
        // This month holds only the lunch, and the other client's taxi stays out.
        assertEquals("[[*Date, *Expense, *Type], [" + us(now) + ", $12.50, Lunch], [*Total, *$12.50, ]]",
                report("Acme - " + month));
        Emulator.press("Back");
        Emulator.press("Back");

        Emulator.pick("Last Month");
        Emulator.pick("Acme");
        month = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(hotel.getTime());
        // The later expense is listed first, and the Type column shows each description.
        assertEquals("[[*Date, *Expense, *Type], [" + us(lateDinner) + ", $7.25, Late dinner with the whole project team], ["
                + us(hotel) + ", $100.00, Hotel], [*Total, *$107.25, ]]", report("Acme - " + month));

        // The table is wider than the screen: right scrolls it, left brings it back.
        ExpenseTableCanvas table = (ExpenseTableCanvas) Emulator.current();
        // The snapshot is painted on the event thread, so each one follows the handling of the key
        // pressed before it.
        int[] first = paint(table);
        Emulator.access().keyReleased(table.getKeyCode(Canvas.RIGHT));
        assertFalse(Arrays.equals(first, paint(table)));
        Emulator.access().keyReleased(table.getKeyCode(Canvas.LEFT));
        assertTrue(Arrays.equals(first, paint(table)));
        Emulator.press("Back");
        Emulator.press("Back");
    }

    @Test
    public void tableOfAnyRowsPaintsAndScrollsToItsEnd() throws Exception {
        // The canvas is painted straight into an offscreen image on the test thread, without ever
        // being shown.
        ExpenseTableCanvas table = new ExpenseTableCanvas();
        int w = table.getWidth(), h = table.getHeight();
        Image image = Image.createImage(w, h);
        // It paints with no rows, and with later rows that have more cells than the first.
        table.paint(image.getGraphics());
        Vector<Vector<String>> rows = new Vector<Vector<String>>();
        // A first row with one cell followed by rows with three cells must paint without failing.
        rows.addElement(new Vector<String>(Arrays.asList("*Total")));
        for (int i = 0; i < 20; i++) {
            rows.addElement(new Vector<String>(Arrays.asList("01/02/2026", "$5.00", "Taxi to the airport and back")));
        }
        table.setRows(rows);
        table.paint(image.getGraphics());

        // Down as far as it goes brings the vertical scroller to the bottom of its track.
        for (int i = 0; i < 40; i++) table.keyReleased(table.getKeyCode(Canvas.DOWN));
        table.paint(image.getGraphics());
        int[] pixel = new int[1];
        // Samples a single pixel near the lower right corner and masks off its alpha.
        image.getRGB(pixel, 0, 1, w - 4, h - 14, 1, 1);
        assertEquals(0x666666, pixel[0] & 0xffffff);
    }

    /** Paints the table on the emulator's event thread, after the key and its repaint. */
    static int[] paint(final ExpenseTableCanvas canvas) throws Exception {
        // Posting the paint with callSerially places it after the queued key event and repaint.
        // The latch makes the test wait until the paint has run.
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        final CountDownLatch painted = new CountDownLatch(1);
        Emulator.access().getDisplay().callSerially(() -> {
            canvas.paint(image.getGraphics());
            painted.countDown();
        });
        painted.await();
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return pixels;
    }

    /** From the range form: sets both dates (start at noon, end just after midnight) and views. */
    static void range(Calendar start, Calendar end) throws Exception {
        // The end is set to midnight, yet today's lunch is expected in range. The start is set to
        // noon, yet the hotel at 10:00 is included. So both end days are expected to count whole.
        Emulator.await("Select Date Range");
        start.set(Calendar.HOUR_OF_DAY, 12);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        Emulator.dateField(0).setDate(start.getTime());
        Emulator.dateField(1).setDate(end.getTime());
        Emulator.press("View");
    }

    @Test
    public void dateRangeReports() throws Exception {
        Emulator.pick("Date Range");
        Emulator.pick("Acme");
        // A start on next month's 1st comes after the end, so the range is refused.
        range(day(1, 1, 0, 0), Calendar.getInstance());
        Emulator.await("Error");
        assertEquals("Your start date must be before your end date.", Emulator.text());
        Emulator.dismiss();

        range((Calendar) hotel.clone(), Calendar.getInstance());
        // The total is 12.50 + 7.25 + 100.00 = 119.75.
        assertEquals("[[*Date, *Expense, *Type], [" + us(now) + ", $12.50, Lunch], [" + us(lateDinner)
                + ", $7.25, Late dinner with the whole project team], [" + us(hotel) + ", $100.00, Hotel], "
                + "[*Total, *$119.75, ]]", report(title(hotel) + " - " + title(now)));
        Emulator.press("Back");
        Emulator.press("Back");

        Emulator.pick("Date Range (all clients)");
        range((Calendar) hotel.clone(), Calendar.getInstance());
        // Every client gets a row, including Idle with $0.00. The grand total is 119.75 + 3.00 =
        // 122.75.
        assertEquals("[[*Client/Project, *Total Expense], [Acme, $119.75], [Bolt, $3.00], [Idle, $0.00], "
                + "[*Total, *$122.75]]", report(title(hotel) + " - " + title(now)));
        Emulator.press("Back");
        // One Back from this report lands on the View Expenses menu.
        Emulator.await("View Expenses");
    }
}
