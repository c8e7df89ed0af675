/*
 * Reads optional application properties of the MIDlet into public static fields that the rest of
 * the program reads and, for screen width and text width, also overwrites. Each field keeps its
 * initializer value until loadProperties runs, so it should be called before any screen that reads
 * these settings is built. For example, the font size chosen here becomes a directory name in font
 * resource paths.
 */
import javax.microedition.midlet.MIDlet;

/**
 * Contains all the settings passed through application properties.
 */
public final class AppSettings {
    /**
     * Indicates if the select command is active.
     */
    public static boolean selectCommandActive = AppSettings.selectCommandEnabled;
    
    /**
     * The select command setting.
     */
    public static boolean selectCommandEnabled = false;
    
    /**
     * Indicates if the exit command is active.
     */
    public static boolean exitCommandActive = AppSettings.exitCommandEnabled;
    
    /**
     * The exit command setting.
     */
    public static boolean exitCommandEnabled = false;
    
    /**
     * The text wrapping flag.
     */
    public static boolean wrappingEnabled = true;
    
    /**
     * The width of text wrapping.
     */
    public static int textWidth = 230;
    
    /**
     * Default text to display.
     */
    public static String defaultText = "";
    
    /**
     * Device screen width.
     */
    public static int screenWidth = 240;
    
    /**
     * Font size setting.
     */
    public static String fontSize = "normal";
    
    /**
     * Icon size setting.
     */
    public static String iconSize = "16";
    
    /**
     * The network operations switch, to enable or disable network operations.
     */
    public static boolean networkEnabled = true;
    
    /**
     * Reads the settings from the MIDlet's application properties.
     *
     * @param midlet the MIDlet whose properties are read.
     */
    public static void loadProperties(MIDlet midlet) {
        // An exception here stops the remaining properties from being read, while fields already
        // set keep their new values.
        try {
            String text;
            
            // A missing property returns null and leaves the field unchanged. Only the exact
            // trimmed text "true" enables the command, so "TRUE" or "yes" disable it.
            if ((text = midlet.getAppProperty("Sprite-Select-Command")) != null) {
                text = text.trim();
                
                if (text.equals("true")) {
                    selectCommandEnabled = true;
                } else {
                    selectCommandEnabled = false;
                }
                // The active flag is copied from the setting so both agree after loading, whatever
                // the field initializers gave.
                selectCommandActive = selectCommandEnabled;
                System.out.println("Sprite-Select-Command: " + selectCommandActive);
            }
            
            if ((text = midlet.getAppProperty("Sprite-Exit-Command")) != null) {
                text = text.trim();
                
                if (text.equals("true")) {
                    exitCommandEnabled = true;
                } else {
                    exitCommandEnabled = false;
                }
                exitCommandActive = exitCommandEnabled;
                System.out.println("Sprite-Exit-Command: " + exitCommandActive);
            }
            
            // Any value other than "large" gives "normal", so only these two strings reach the
            // font paths built from this field.
            if ((text = midlet.getAppProperty("Sprite-Font-Size")) != null) {
                text = text.trim();
                
                if (text.equals("large")) {
                    fontSize = "large";
                } else {
                    fontSize = "normal";
                }
                System.out.println("Sprite-Font-Size: " + fontSize);
            }
            
            // The five recognised values are kept, and anything else, such as "32", falls back to
            // "16".
            if ((text = midlet.getAppProperty("Sprite-Icon-Size")) != null) {
                text = text.trim();
                
                if (text.equals("16")) {
                    iconSize = "16";
                } else if (text.equals("12")) {
                    iconSize = "12";
                } else if (text.equals("20")) {
                    iconSize = "20";
                } else if (text.equals("25")) {
                    iconSize = "25";
                } else if (text.equals("none")) {
                    iconSize = "none";
                } else {
                    iconSize = "16";
                }
                System.out.println("Sprite-Icon-Size: " + iconSize);
            }
            
            // The property is inverted: "true" turns networking off. The log prints
            // networkEnabled, so a value of true is logged as false.
            if ((text = midlet.getAppProperty("Sprite-Disable-Network")) != null) {
                text = text.trim();
                
                if (text.equals("true")) {
                    networkEnabled = false;
                } else {
                    networkEnabled = true;
                }
                System.out.println("Sprite-Disable-Network: " + networkEnabled);
            }
            
            // Unlike the other flags, a value other than "true" leaves wrappingEnabled as it was
            // rather than setting it back to true.
            if ((text = midlet.getAppProperty("Sprite-Disable-Wrapping")) != null) {
                text = text.trim();
                
                if (text.equals("true")) {
                    wrappingEnabled = false;
                }
                System.out.println("Sprite-Disable-Wrapping: " + wrappingEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
