/*
 * Drives the Clients/Projects screens of one running MIDlet through the Emulator helpers and
 * checks the lists and alerts that come back. NAME_ASCENDING runs job0 to job3 in that order, and
 * each depends on what the earlier ones stored: job0 needs an empty client list, job1 creates
 * Alpha, beta and gamma, job2 renames gamma, and job3 deletes Alpha. Each job starts on the main
 * menu, and all but the last return to it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Clients/Projects: new, edit and delete, from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientsTest {
    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class, so every job shares the same MIDlet and its stored clients.
        Emulator.start("ExpenseTracker.jad");
    }

    static void newClient(String name) throws Exception {
        // Expects the Clients/Projects list to be current. It does not wait after Save, so callers
        // await either the list or the alert that Save brings up.
        Emulator.pick("New Client/Project");
        Emulator.await("New Client/Project");
        Emulator.type("Name", name);
        Emulator.press("Save");
    }

    /** From the main menu: adds these clients, back to the main menu. */
    static void addClients(String... names) throws Exception {
        // Also used by the setup of other test classes to seed their clients.
        Emulator.pick("Clients/Projects");
        for (String name : names) newClient(name);
        Emulator.press("Back");
    }

    static void alert(String title) throws Exception {
        Emulator.await(title);
        Emulator.dismiss();
    }

    @Test
    public void job0_noClients() throws Exception {
        // With no clients, both of these rows raise the alert and fall back to the main menu.
        for (String row : new String[] {"Expenses", "View Expenses"}) {
            Emulator.pick(row);
            alert("No Clients/Projects");
            Emulator.await("Expense Tracker");
        }
        Emulator.pick("Clients/Projects");
        for (String row : new String[] {"Edit Client/Project", "Delete Client/Project"}) {
            Emulator.pick(row);
            alert("No Clients/Projects");
            Emulator.await("Clients/Projects");
        }
        Emulator.press("Back");
        Emulator.await("Expense Tracker");
    }

    @Test
    public void job1_newClient() throws Exception {
        Emulator.pick("Clients/Projects");
        // The padding cannot show in the rows checked later, because Emulator.items trims each
        // row.
        newClient("  beta  ");
        Emulator.await("Clients/Projects");
        newClient("Alpha");
        newClient("gamma");
        // A blank name is refused and the form stays open, so the next name is typed into that
        // same form.
        newClient("   ");
        alert("Input Error");
        Emulator.await("New Client/Project");
        // Differs from Alpha only in case and padding, yet it is expected to count as a duplicate.
        Emulator.type("Name", " ALPHA ");
        Emulator.press("Save");
        alert("Duplicate Client");
        Emulator.press("Cancel");
        Emulator.pick("Edit Client/Project");
        Emulator.await("Select Client/Project");
        // The rows come back sorted by name rather than in the order added, since beta was saved
        // first.
        assertEquals(Arrays.asList("Alpha", "beta", "gamma"), Emulator.items());
        Emulator.press("Back");
        Emulator.press("Back");
        Emulator.await("Expense Tracker");
    }

    @Test
    public void job2_editClient() throws Exception {
        Emulator.pick("Clients/Projects");
        Emulator.pick("Edit Client/Project");
        Emulator.pick("Alpha");
        Emulator.await("Edit Client/Project");
        // Saving Alpha unchanged must not clash with itself, and it goes back to the client list.
        Emulator.press("Save");
        Emulator.await("Select Client/Project");
        Emulator.pick("gamma");
        // Clashes with beta, from which it differs only in case.
        Emulator.type("Name", "Beta");
        Emulator.press("Save");
        alert("Duplicate Client");
        Emulator.type("Name", "Aardvark");
        Emulator.press("Save");
        Emulator.await("Select Client/Project");
        assertEquals(Arrays.asList("Aardvark", "Alpha", "beta"), Emulator.items());
        Emulator.press("Back");
        Emulator.press("Back");
        Emulator.await("Expense Tracker");
    }

    @Test
    public void job3_deleteClient() throws Exception {
        // An expense of Alpha, which goes with it, and one of beta, which stays.
        Emulator.pick("Expenses");
        Emulator.newExpense("Alpha", "Travel", "7", "Alpha's taxi", null);
        Emulator.newExpense("beta", "Meals & Snacks", "9", "beta's lunch", null);
        Emulator.press("Back");

        Emulator.pick("Clients/Projects");
        Emulator.pick("Delete Client/Project");
        Emulator.pick("Alpha");
        Emulator.await("Are you sure?");
        // The confirmation text names the client about to be deleted.
        assertTrue(Emulator.text().contains("delete Alpha "));
        Emulator.press("No");
        Emulator.await("Select Client/Project");
        assertEquals(Arrays.asList("Aardvark", "Alpha", "beta"), Emulator.items());
        Emulator.pick("Alpha");
        Emulator.press("Yes");
        Emulator.await("Clients/Projects");
        Emulator.pick("Delete Client/Project");
        // The test ends on this list, and the remaining checks read storage directly.
        assertEquals(Arrays.asList("Aardvark", "beta"), Emulator.items());
        // The expense store, read as the MIDlet reads it.
        org.microemu.MIDletBridge.setThreadMIDletContext(org.microemu.MIDletBridge.getMIDletContext(Emulator.midlet));
        // The stored expense bytes are decoded only to search them for the two descriptions. The
        // deleted client's expense must be gone, and the other client's expense must remain.
        String stored = new String(Storage.load("expense"), "UTF-8");
        assertTrue(stored.contains("beta's lunch"));
        assertFalse(stored.contains("Alpha's taxi"));
    }
}
