import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * All information in an expense.
 *
 */
public final class Expense {
    
    /**
     * The categories an expense can fall into.  Other is always last.
     * Categories must be kept the same order as they appear on the category
     * menu.
     */
    public static final String[] categoryNames = {"Accommodation", "Entertainment", "Materials", "Meals & Snacks", "Travel", "Other"};
    
    /**
     * The expense ID from the database.  This is zero for
     * new expenses, and is for internal use only.
     */
    private int expenseId;
    
    /**
     * The client ID this expense belongs to.
     */
    public int clientId;
    
    /**
     * The expense amount, whole number part.
     */
    public int amount;
    
    /**
     * The expense amount, fractional part.
     */
    public int cents;
    
    /**
     * The expense description.
     */
    public String description;
    
    /**
     * The expense date.
     */
    public Date date;
    
    /**
     * The calendar instance used for converting the expense date to a readable
     * string.
     */
    private Calendar calendar;
    
    /**
     * Constructor for creating a new expense with default parameters.
     */
    public Expense() {
        // A clientId of -1 marks an expense with no client yet, and expenseId 0 marks it as not
        // yet stored. The calendar must track date, because formatLine and toString read the
        // calendar rather than the date field.
        description = ""; clientId = -1; amount = 0; cents = 0; date = new Date();
        expenseId = 0;
        calendar = Calendar.getInstance();
        calendar.setTime(date);
    }
    
    /**
     * Constructor for creating a new expense from existing parameters.
     * 
     * @param clientId the client ID to which this expense belongs.
     * @param amount the amount, whole number part.
     * @param cents the amount, fractional part.
     * @param desc the expense description.
     * @param date the date of the expense.
     * @param expenseId the internal expense ID assigned by the database.
     */
    public Expense(int clientId, int amount, int cents, String desc, Date date, int expenseId) {
        // The date is copied, so later changes to the caller's Date do not alter this expense. The
        // calendar is then pointed at the copy.
        description = desc; this.clientId = clientId; this.amount = amount; this.cents = cents; this.date = new Date(date.getTime());
        this.expenseId = expenseId;
        calendar = Calendar.getInstance();
        calendar.setTime(this.date);
    }
    
    /**
     * Set the date.
     * 
     * @param date The new date to set.
     */
    public final void setDate(Date date) {
        // Use this rather than assigning the public date field. Assigning the field directly
        // leaves the calendar, and so formatLine and toString, showing the old date.
        this.date = new Date(date.getTime());
        calendar.setTime(this.date);
    }
    
    /**
     * Formats a full expense amount into a string, either using a comma or a period as
     * the separator.  Applies padding to ensure there is always 2dp used in the fractional part.
     * 
     * @param separatorComma Flag indicating if the separator should be comma or period.
     * @return the formatted string.
     */
    public final String formatAmount(boolean separatorComma) {
        if (separatorComma) {
            // Only the cents are padded. For example, amount 3 and cents 5 give "3,05", while
            // cents of 100 or more are printed unchanged.
            return amount + "," + padTwo(cents);
        } else {
            return amount + "." + padTwo(cents);
        }
    }
    
    /**
     * Serialisation method.
     * 
     * @return an array of bytes representing the object.
     */
    public final byte[] serialize() {
        // The write order here is the byte format, and deserialize reads it in the same order, so
        // change both together. If a write throws, the exception is swallowed and whatever bytes
        // were written so far are returned.
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArray);
        try {
            dataOutputStream.writeInt(expenseId);
            dataOutputStream.writeInt(clientId);
            dataOutputStream.writeInt(amount);
            dataOutputStream.writeInt(cents);
            dataOutputStream.writeLong(date.getTime());
            dataOutputStream.writeUTF(description);
        } catch (Exception e) {
            // Ignore.
        }
        
        return byteArray.toByteArray();
    }
    
    /**
     * De-serialisation method.
     * 
     * @param data The array of bytes to de-serialise.
     */
    public final void deserialize(byte[] data) {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteInputStream);
        
        try {
            // Fields are read in the order serialize writes them. On short or malformed data the
            // exception is swallowed: fields read before the failure take the new values and the
            // rest keep their old ones.
            expenseId = dataInputStream.readInt();
            clientId = dataInputStream.readInt();
            amount = dataInputStream.readInt();
            cents = dataInputStream.readInt();
            date = new Date(dataInputStream.readLong());
            // The calendar follows the date at once, so a failure while reading the description
            // leaves the two in step.
            calendar.setTime(date);
            description = dataInputStream.readUTF();
        } catch (Exception e) {
            // Ignore.
        }
    }
    
    /**
     * Internal object dump method.  Used for debugging.
     * 
     * @return an internal representation of the object.
     */
    public final String toString() {
        return "Expense ID: " + expenseId + "\tClient ID: " + clientId + "\t" + "Amount: " + amount + "." + padTwo(cents) + "\tDesc.: " + description +
                "\tDate: " + calendar.toString();
    }
    
    /**
     * Formats a line of readable text for display.
     * 
     * @param separatorComma Flag indicating if the amount separator should be comma or period.
     * @param prependText text to preppend to the display line, e.g. a bullet.
     * @return the formatted text.
     */
    public final String formatLine(String prependText, boolean separatorComma) {
        if (separatorComma) {
            // The date comes from the calendar as dd/mm/yyyy. For example, day 5 in March,
            // prependText "- ", amount 12 and cents 5 give "05/03/" plus the year, then " - 12,05
            // (" plus the description and ")".
            return formatDate(calendar) + " " + prependText + amount + "," + padTwo(cents) + " (" + description + ")";
        } else {
            return formatDate(calendar) + " " + prependText + amount + "." + padTwo(cents) + " (" + description + ")";
        }
    }
    
    /**
     * Helper method to pad a number to two digits.
     * 
     * @param n the number to pad.
     * @return the padded number, as a string.
     */
    private static String padTwo(int n) {
        // Pads only values below 10: 5 gives "05", 42 gives "42" and 123 gives "123".
        if (n < 10) {
            return "0" + n;
        } else {
            return "" + n;
        }
    }
    
    /**
     * Helper method to format a date, using calendar information, into a readable string as
     * dd/mm/yyyy.
     * 
     * @param calendar the calendar instance containing the date to format.
     * @return the formatted string.
     */
    private static String formatDate(Calendar calendar) {
        String result = "";
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added to print January as 01.
        int month = calendar.get(Calendar.MONTH) + 1;
        
        if (day < 10) {
            result += "0";
        }
        result += day + "/";
        if (month < 10) {
            result += "0";
        }
        result += month + "/";
        result += calendar.get(Calendar.YEAR);
        
        return result;
    }
}
