/*
 * Seeds two clients, one of which never gets an expense, then checks creating, editing and
 * deleting expenses from the Expenses menu, where the setup leaves the MIDlet. job4 to job6 run in
 * name order: job5 lists job4's expense as well as its own, and job6 deletes the expense that job5
 * edited.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Expenses: new, edit and delete, from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExpensesTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("ExpenseTracker.jad");
        ClientsTest.addClients("Acme", "Empty");
        Emulator.pick("Expenses");
    }

    static String today() {
        Calendar c = Calendar.getInstance();
        // Builds the date the way list rows show it, with day first and both day and month zero
        // padded. The expected row texts below are built from this value.
        return String.format("%02d/%02d/%d", c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    /**
     * The alert text is passed as the failure message. Dismissing the alert returns to the same
     * form for the next attempt.
     */
    static void saveRejected(String amount, String message) throws Exception {
        Emulator.type("Amount ($)", amount);
        Emulator.press("Save");
        Emulator.await("Input Error");
        assertTrue(Emulator.text(), Emulator.text().contains(message));
        Emulator.dismiss();
    }

    @Test
    public void job4_newExpense() throws Exception {
        Emulator.pick("New Expense");
        Emulator.pick("Acme");
        // Other comes last, so the types are not in plain alphabetical order.
        assertEquals(Arrays.asList("Accommodation", "Entertainment", "Materials", "Meals & Snacks",
                "Travel", "Other"), Emulator.items());
        Emulator.pick("Meals & Snacks");
        Emulator.await("New Expense - Acme");
        // A new expense starts with the chosen type as its description, an empty amount and
        // today's date. The date is compared by day of year only.
        assertEquals("Meals & Snacks", ((TextField) Emulator.field("Description")).getString());
        assertEquals("", ((TextField) Emulator.field("Amount ($)")).getString());
        Calendar date = Calendar.getInstance();
        date.setTime(Emulator.dateField(0).getDate());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));

        // An empty amount and a lone minus are not numbers, while zero and one million fall
        // outside the accepted range.
        saveRejected("", "valid expense value");
        saveRejected("-", "valid expense value");
        saveRejected("0", "positive");
        saveRejected("1000000", "less than $1,000,000");
        Emulator.type("Amount ($)", "12.5");
        Emulator.press("Save");
        Emulator.await("Expenses");

        Emulator.pick("Edit Expense");
        Emulator.pick("Acme");
        // The amount 12.5 is listed with two decimals, and the description is shown in brackets.
        assertEquals(Arrays.asList(today() + " $12.50 (Meals & Snacks)"), Emulator.items());
        Emulator.press("Back");
        Emulator.press("Back");
        Emulator.await("Expenses");
    }

    @Test
    public void job5_editExpense() throws Exception {
        Emulator.newExpense("Acme", "Travel", "30", "Train", null);
        Emulator.pick("Edit Expense");
        Emulator.pick("Acme");
        Emulator.pick(today() + " $30.00 (Train)");
        Emulator.await("Edit Expense - Acme");
        // The edit form shows the amount with two decimals.
        assertEquals("30.00", ((TextField) Emulator.field("Amount ($)")).getString());
        assertEquals("Train", ((TextField) Emulator.field("Description")).getString());
        Calendar earlier = Calendar.getInstance();
        earlier.set(2026, Calendar.MARCH, 5);
        Emulator.dateField(0).setDate(earlier.getTime());
        Emulator.type("Amount ($)", "31.75");
        Emulator.type("Description", "Train and bus");
        Emulator.press("Save");
        // Saving an edit returns to the record list, not to the Expenses menu.
        Emulator.await("Select Record");
        // The moved expense is now listed under its new date, below today's expense.
        assertEquals(Arrays.asList(today() + " $12.50 (Meals & Snacks)", "05/03/2026 $31.75 (Train and bus)"),
                Emulator.items());
        Emulator.press("Back");
        Emulator.press("Back");
        Emulator.await("Expenses");
    }

    @Test
    public void job6_deleteExpense() throws Exception {
        Emulator.pick("Delete Expense");
        // A client with no expenses gets an alert and goes back to the client list.
        Emulator.pick("Empty");
        Emulator.await("No Expense Records");
        Emulator.dismiss();
        Emulator.await("Select Client/Project");
        Emulator.press("Back");
        Emulator.await("Expenses");

        Emulator.pick("Delete Expense");
        Emulator.pick("Acme");
        Emulator.pick("05/03/2026 $31.75 (Train and bus)");
        Emulator.await("Are you sure?");
        Emulator.press("Yes");
        // After the delete, the client list comes back, and the remaining expense is checked
        // through it.
        Emulator.await("Select Client/Project");
        Emulator.pick("Acme");
        assertEquals(Arrays.asList(today() + " $12.50 (Meals & Snacks)"), Emulator.items());
    }
}
