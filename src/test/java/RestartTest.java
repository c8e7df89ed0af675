import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * What was saved is there after the program is closed and started again, with the emulator's
 * file record store. The first run is a JVM of its own (the MIDlet starts once in a JVM).
 */
public class RestartTest {
    /** The first run: saves a client, an expense, the settings (Sterling) and an address, then exits. */
    public static void main(String[] args) throws Exception {
        Emulator.start("ExpenseTracker.jad", "--rms", "file");
        ClientsTest.addClients("Kept");
        Emulator.pick("Expenses");
        Emulator.newExpense("Kept", "Materials", "4.20", "Paper", null);
        Emulator.press("Back");
        SettingsTest.settings(0, 1, "Save");
        Emulator.pick("Email Data");
        Emulator.type("Email Address", "Me@Example.com");
        Emulator.press("Continue");
        Emulator.await("Send Expense");
        Emulator.press("Back");
        Emulator.press("Back");
        Emulator.pick("Exit");
        System.exit(Emulator.ended() ? 0 : 1);
    }

    @Test
    public void savedDataLastsAcrossRestarts() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                "RestartTest").redirectErrorStream(true).redirectOutput(new File(home, "first-run.log")).start();
        assertEquals(0, first.waitFor());

        System.setProperty("user.home", home.getPath());
        Emulator.start("ExpenseTracker.jad", "--rms", "file");
        ClientsTest.addClients("Second");
        Emulator.pick("Expenses");
        Emulator.pick("Edit Expense");
        assertEquals(Arrays.asList("Kept", "Second"), Emulator.items());
        Emulator.pick("Kept");
        assertEquals(Arrays.asList(ExpensesTest.today() + " \u00A34.20 (Paper)"), Emulator.items());
        Emulator.press("Back");
        // The client id counter was kept too, so the new client has none of Kept's expenses.
        Emulator.pick("Second");
        Emulator.await("No Expense Records");
        Emulator.dismiss();
        Emulator.press("Back");
        Emulator.press("Back");
        Emulator.pick("Settings");
        assertEquals(0, ((ChoiceGroup) Emulator.field("Date Format")).getSelectedIndex());
        assertEquals(1, ((ChoiceGroup) Emulator.field("\nCurrency")).getSelectedIndex());
        Emulator.press("Cancel");
        Emulator.pick("Email Data");
        assertEquals("me@example.com", ((TextField) Emulator.field("Email Address")).getString());
    }
}
