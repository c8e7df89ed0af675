import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host and drives its screens the
 * way the emulator does.
 */
public final class Emulator {
    static MIDlet midlet;

    /** Starts the program with the given JAD and host options and waits for the main menu. */
    static void start(String jad, String... options) throws Exception {
        launch(jad, options);
        await("Expense Tracker");
    }

    /** Starts the program with the given JAD and host options and waits for the MIDlet. */
    static void launch(String jad, String... options) throws Exception {
        final ArrayList<String> args = new ArrayList<String>();
        for (String option : options) args.add(option);
        args.add("--appclassloader"); args.add("system");
        args.add("--propertiesjad"); args.add(jad);
        args.add("ExpenseTracker");
        Thread host = new Thread(() -> org.microemu.app.Headless.main(args.toArray(new String[0])));
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 30000;
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || !(midlet instanceof ExpenseTracker)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("MIDlet did not start");
            Thread.sleep(50);
        }
    }

    /** True once the MIDlet has ended. */
    static boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess access = access();
        return access == null ? null : access.getCurrent();
    }

    /** Waits until the current screen has the given title, and returns it. */
    static Displayable await(String title) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Displayable d;
        while ((d = current()) == null || !title.equals(d.getTitle())) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("expected screen '" + title + "' but was '" + (d == null ? null : d.getTitle()) + "'");
            Thread.sleep(20);
        }
        return d;
    }

    /** Fires the command with this label on the current screen. */
    static void press(String label) throws Exception {
        Displayable d = current();
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector<?>) m.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                fire((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    static void fire(Command c, Displayable d) throws Exception {
        access().commandAction(c, d);
        long end = System.currentTimeMillis() + 5000;
        while (!ended() && current() == d && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    /** Picks the row with this text on the current list. */
    static void pick(String row) throws Exception {
        List list = (List) current();
        int i = items().indexOf(row);
        if (i < 0) throw new AssertionError("no row " + row + " in " + items());
        list.setSelectedIndex(i, true);
        fire(List.SELECT_COMMAND, list);
    }

    /** From the Expenses menu: New Expense for this client and type (dated now when date is null). */
    static void newExpense(String client, String type, String amount, String description, Date date) throws Exception {
        pick("New Expense");
        pick(client);
        pick(type);
        await("New Expense - " + client);
        if (date != null) dateField(0).setDate(date);
        type("Description", description);
        ((TextField) ((Form) current()).get(1)).setString(amount);
        press("Save");
        await("Expenses");
    }

    /** Dismisses the current alert. */
    static void dismiss() throws Exception {
        fire(Alert.DISMISS_COMMAND, current());
    }

    /** The trimmed rows of the current list. */
    static java.util.List<String> items() {
        List list = (List) current();
        java.util.List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) rows.add(list.getString(i).trim());
        return rows;
    }

    /** The text of the current alert, or of the current form's string items. */
    static String text() {
        Displayable d = current();
        if (d instanceof Alert) return ((Alert) d).getString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((Form) d).size(); i++) {
            Item item = ((Form) d).get(i);
            if (item instanceof StringItem) text.append(((StringItem) item).getText());
        }
        return text.toString();
    }

    /** The form item with this label on the current screen. */
    static Item field(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) return form.get(i);
        }
        throw new AssertionError("no field " + label);
    }

    static void type(String label, String text) {
        ((TextField) field(label)).setString(text);
    }

    /** The n-th date field of the current form (the emulator keeps no label on them). */
    static DateField dateField(int n) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof DateField && n-- == 0) return (DateField) form.get(i);
        }
        throw new AssertionError("no date field");
    }
}
