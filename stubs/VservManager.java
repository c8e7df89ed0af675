import java.util.Hashtable;

/**
 * STAND-IN for the ad service's manager, which is not part of this program and is not rebuilt.
 * It shows no ads: at the start it hands straight over to the program, and at the end it ends
 * the MIDlet.
 */
public final class VservManager {
    
    /**
     * Set once the program itself has been started.
     */
    public static boolean startMainApp = false;
    
    /**
     * The MIDlet that shows the ads.
     */
    private ExpenseTracker midlet;
    
    /**
     * @param midlet the MIDlet that shows the ads.
     * @param config the ad settings, unused here.
     */
    public VservManager(ExpenseTracker midlet, Hashtable config) {
        this.midlet = midlet;
    }
    
    /**
     * Shows no ad and starts the program.
     */
    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }
    
    /**
     * Shows no ad and ends the MIDlet.
     */
    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
