import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The program starts in the emulator, shows its main menu, About, and ends on Exit. */
public class StartTest {
    @Test
    public void mainMenuAboutAndExit() throws Exception {
        Emulator.start("ExpenseTracker.jad");
        assertEquals(Arrays.asList("Clients/Projects", "Expenses", "View Expenses", "Email Data",
                "Settings", "Help", "About", "Exit"), Emulator.items());

        Emulator.pick("About");
        Emulator.await("About MyExpenses");
        assertTrue(Emulator.text().contains("Acme Mobile"));
        Emulator.dismiss();
        Emulator.await("Expense Tracker");

        Emulator.pick("Exit");
        assertTrue(Emulator.ended());
    }
}
