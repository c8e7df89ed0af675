/*
 * Copies the JAD with several settings switched and branding added, then starts the MIDlet from
 * the copy. It checks the main menu rows, the menu icons, the help screen and the Exit command.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** The JAD's Sprite-... properties shape the menus, commands, icons, help and branding. */
public class PropertiesTest {
    @Test
    public void jadPropertiesApply() throws Exception {
        File jad = File.createTempFile("ExpenseTracker", ".jad");
        // Each replace takes effect only if its exact text is in the JAD; otherwise that setting
        // stays as it was.
        String text = new String(Files.readAllBytes(new File("ExpenseTracker.jad").toPath()), "UTF-8")
                .replace("Select-Command: false", "Select-Command: true")
                .replace("Exit-Command: false", "Exit-Command: true")
                .replace("Font-Size: normal", "Font-Size: large")
                .replace("Icon-Size: 16", "Icon-Size: 12")
                .replace("Disable-Network: false", "Disable-Network: true")
                .replace("Disable-Wrapping: false", "Disable-Wrapping: true")
                + "Sprite-Branding-Label: Acme Deals\nSprite-Branding-Icon: /icons_25/about.png\n";
        Files.write(jad.toPath(), text.getBytes("UTF-8"));
        Emulator.start(jad.getPath());

        // The branding label gets its own row before Help, and Exit appears as a menu row.
        assertEquals(Arrays.asList("Clients/Projects", "Expenses", "View Expenses", "Settings", "Acme Deals",
                "Help", "About", "Exit"), Emulator.items());
        List menu = (List) Emulator.current();
        // Menu icons follow Icon-Size, while the branding row shows its own 25 pixel icon.
        assertEquals(12, menu.getImage(0).getWidth());
        assertEquals(25, menu.getImage(4).getWidth());

        // Selects Help by index and fires the Select command, which is present here because
        // Select-Command was turned on.
        menu.setSelectedIndex(5, true);
        Emulator.press("Select");
        Emulator.await("Help");
        assertEquals(Arrays.asList("Clients/Projects", "Expenses", "Viewing Expenses", "Settings"), Emulator.items());
        Emulator.pick("Settings");
        Emulator.await("Settings");
        assertTrue(Emulator.text().startsWith("The settings page allows you to change the display format of the date"
                + " and the currency displayed.\n\nThe currency settings only changes the visual display"));
        Emulator.press("Exit");
        // Exit ends the MIDlet rather than leaving it on a screen.
        assertTrue(Emulator.ended());
    }
}
