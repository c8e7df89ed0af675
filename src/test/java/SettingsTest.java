/*
 * Drives the emulator through the main menu to check that the saved date format and currency shape
 * how an expense is typed, listed, edited and reported, and that each Help topic shows its text.
 * The program is started once for the class, so both tests share one running MIDlet and its
 * records, and each must end back on the "Expense Tracker" menu. settings is the shared step, also
 * called from RestartTest, that sets both choice groups and then saves or cancels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings (date format and currency) as the reports and forms show them, and Help. */
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("ExpenseTracker.jad");
    }

    /** From the main menu: picks the date format and currency in Settings, then Save or Cancel. */
    static void settings(int dateFormat, int currency, String command) throws Exception {
        Emulator.pick("Settings");
        // The form's fields are read only after it shows, so the wait comes before any field
        // lookup.
        Emulator.await("Settings");
        ((ChoiceGroup) Emulator.field("Date Format")).setSelectedIndex(dateFormat, true);
        ((ChoiceGroup) Emulator.field("\nCurrency")).setSelectedIndex(currency, true);
        Emulator.press(command);
        // Save and Cancel both lead back to the main menu, so callers carry on from there.
        Emulator.await("Expense Tracker");
    }

    @Test
    public void settingsShapeDatesAndAmounts() throws Exception {
        ClientsTest.addClients("Acme");
        settings(0, 2, "Save");
        // The later dd/MM/yyyy and EUR checks show that this cancelled choice left the saved one
        // (0, 2) in place.
        settings(1, 0, "Cancel");

        Emulator.pick("Expenses");
        Emulator.pick("New Expense");
        Emulator.pick("Acme");
        Emulator.pick("Travel");
        // The amount is typed with a comma and comes back as "12,50", with two decimals.
        Emulator.type("Amount (EUR)", "12,5");
        Emulator.press("Save");
        Emulator.await("Expenses");
        Emulator.pick("Edit Expense");
        Emulator.pick("Acme");
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(Arrays.asList(today + " EUR 12,50 (Travel)"), Emulator.items());
        Emulator.pick(today + " EUR 12,50 (Travel)");
        assertEquals("12,50", ((TextField) Emulator.field("Amount (EUR)")).getString());
        // Cancel closes the edit form, then three Back presses climb from the expense list through
        // the client list and the Expenses menu to the main menu.
        for (int i = 0; i < 4; i++) Emulator.press(i == 0 ? "Cancel" : "Back");

        Emulator.pick("View Expenses");
        Emulator.pick("This Month");
        Emulator.pick("Acme");
        assertTrue(Emulator.current().toString(), Emulator.current().toString().endsWith(
                "[" + today + ", EUR 12,50, Travel], [*Total, *EUR 12,50, ]]"));
        for (int i = 0; i < 3; i++) Emulator.press("Back");
        Emulator.await("Expense Tracker");
    }

    @Test
    public void helpTopics() throws Exception {
        Emulator.pick("Help");
        String[][] topics = {{"Clients/Projects", "also be deleted."}, {"Expenses", "To create a new expense"},
            {"Viewing Expenses", "Date Range (all)"}, {"Email Data", "email your expense data"},
            {"Settings", "No currency conversion is performed."}};
        assertEquals(5, Emulator.items().size());
        for (String[] topic : topics) {
            Emulator.pick(topic[0]);
            Emulator.await(topic[0]);
            // Newlines become spaces so that a phrase split across lines still matches.
            assertTrue(topic[0], Emulator.text().replace('\n', ' ').contains(topic[1]));
            Emulator.press("Back");
        }
        Emulator.press("Back");
        Emulator.await("Expense Tracker");
        // Leading spaces longer than the words after them lose none of the words.
        assertEquals("ab cd", TextWrapper.wrapText("      ab cd", AppSettings.textWidth));
    }
}
