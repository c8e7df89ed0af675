import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The program starts in the emulator, shows its main menu, About, and ends on Exit. */
public class StartTest {
    @Test
    public void mainMenuAboutAndExit() throws Exception {
        Emulator.launch("ExpenseTracker.jad");
        // A key on the splash screen skips its wait; neither screen's thread outlives its screen.
        long end = System.currentTimeMillis() + 15000;
        while (!(Emulator.current() instanceof SplashScreen) && System.currentTimeMillis() < end) Thread.sleep(20);
        Emulator.access().keyReleased(Canvas.KEY_NUM5);
        Emulator.await("Expense Tracker");
        end = System.currentTimeMillis() + 3000;
        while ((running("SplashScreen") || running("SpriteCanvas")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse("splash thread still runs", running("SplashScreen"));
        assertFalse("loading screen thread still runs", running("SpriteCanvas"));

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

    /** True while a thread runs the run method of this class. */
    static boolean running(String className) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(className) && frame.getMethodName().equals("run")) return true;
            }
        }
        return false;
    }
}
