import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Contains the branding settings passed through application properties. Branding is off
 * unless a label is given.
 */
public final class BrandingConfig {
    /**
     * Indicates if the branding entry is shown on the main menu.
     */
    public static boolean enabled = false;
    
    /**
     * The text of the branding entry.
     */
    public static String label = "";
    
    /**
     * The icon of the branding entry, or null for none.
     */
    public static Image icon = null;
    
    /**
     * Reads the branding settings from the MIDlet's application properties.
     *
     * @param midlet the MIDlet whose properties are read.
     */
    public static void load(MIDlet midlet) {
        try {
            String text;
            
            if ((text = midlet.getAppProperty("Sprite-Branding-Label")) != null
                    && text.trim().length() > 0) {
                label = text.trim();
                enabled = true;
                System.out.println("Sprite-Branding-Label: " + label);
            }
            
            if ((text = midlet.getAppProperty("Sprite-Branding-Icon")) != null) {
                // The value is the path of an image resource, such as "/branding.png".
                icon = Image.createImage(text.trim());
                System.out.println("Sprite-Branding-Icon: " + text.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
