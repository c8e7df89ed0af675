import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen canvas.
 *
 */
public final class SplashScreen extends Canvas implements Runnable {
    
    /**
     * The image used for the splash screen.
     */
    private Image splashImage = null;
    
    /**
     * The image used for the title graphic.
     */
    private Image titleImage = null;
    
    /**
     * The splash screen background colour.
     */
    private int backgroundColor = 0;
    
    /**
     * The thread for stopping the splash screen.
     */
    private Thread thread;
    
    /**
     * The flag indicating if the thread is stopped.
     */
    private volatile boolean stopped = false;
    
    /**
     * The time at which the splash screen starts.
     */
    private long startTime = 0;
    
    /**
     * The splash screen timeout period.
     */
    private int delay = 0;
    
    /**
     * The timer flag.
     */
    private boolean timerArmed = false;
    
    /**
     * The application to notify when the splash screen ends.
     */
    private ExpenseTracker tracker;
    
    /**
     * Constructor for the splash screen.
     * 
     * @param tracker the application to notify when the splash screen ends.
     */
    public SplashScreen(ExpenseTracker tracker) {
        this.tracker = tracker;
        // Full screen mode makes getWidth and getHeight report the whole display for image choice
        // and layout.
        this.setFullScreenMode(true);
    }
    
    /**
     * Loads the splash and title images for the current screen width.
     */
    public final void loadImages() {
        try {
            // Load the splash screen PNG.
            AppSettings.screenWidth = 240;
            // The checks run from widest to narrowest so the smallest matching bucket wins. For
            // example, width 200 gives 208, width 176 gives 176 and width 300 gives 240. Resource
            // names depend on these exact values.
            if (this.getWidth() <= 208) {
                AppSettings.screenWidth = 208;
            }
            if (this.getWidth() <= 176) {
                AppSettings.screenWidth = 176;
            }
            if (this.getWidth() <= 128) {
                AppSettings.screenWidth = 128;
            }
            // If an image is missing, the exception is caught and the images stay null. In that
            // case paint draws only the background, and the title needs the splash image too.
            splashImage = Image.createImage("/splash_" + AppSettings.screenWidth + ".png");
            
            // Load the title image.
            if (AppSettings.screenWidth == 128) {
                titleImage = Image.createImage("/splash_title_128.png");
            } else {
                titleImage = Image.createImage("/splash_title.png");
            }
        } catch (Exception e) {
            // Ignore images could not be found.
        }
    }
    
    public final void releaseImages() {
        titleImage = null;
        splashImage = null;
        System.gc();
    }
    
    /**
     * Sets the splash screen timeout. A timeout of zero or less will cause the splash
     * screen to remain active until the user presses a key.
     *
     * @param   delay   The timeout (in milliseconds) before the splash screen is cleared
     */
    public final void setDelay(int delay) {
        this.delay = delay;
        // A delay of zero or less does not arm the timer, nor does it disarm one armed by an
        // earlier call.
        if (delay > 0) {
            timerArmed = true;
        }
    }
    
    /**
     * Starts monitoring the splash screens progress.
     */
    public final void start() {
        // The timeout is measured from here, so setDelay should be called first.
        startTime = System.currentTimeMillis();
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Stops the splash screen monitoring thread.
     */
    private void stop() {
        stopped = true;
        thread = null;
    }
    
    /**
     * Monitors the splash screen life span. Calls the application to load its resources
     * after the splash screen delay time expires.
     */
    public final void run() {
        try {
            while (! stopped) {
                // Check the timeout.
                if (timerArmed && (System.currentTimeMillis() - startTime) >= delay) {
                    timerArmed = false;
                    tracker.startAsyncLoad();
                    stop();
                } else {
                    repaint();
                    // Ensure splash screen is not updated too often.
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException e) {
        }
    }
    
    /**
     * Paints the splash screen.
     */
    public final void paint(Graphics g) {
        // Draw the background.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        int screenHeight = getHeight();
        // This replaces the bucketed width from loadImages with the real width. Text width is 10
        // pixels less, so 240 gives 230, matching the defaults.
        AppSettings.screenWidth = getWidth();
        AppSettings.textWidth = AppSettings.screenWidth - 10;
        
        if (splashImage != null) {
            g.drawImage(splashImage, (getWidth() - splashImage.getWidth()) / 2, 
                    (getHeight() - splashImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            
            if (titleImage != null) {
                g.setColor(0x000000);
                if (getWidth() <= 128) {
                    // The dark banner is 11 px tall on screens 128 px wide or narrower and 25 px
                    // otherwise. The title sits 3 or 4 px above the bottom edge.
                    g.fillRect(0, getHeight() - 11, getWidth(), 11);
                    g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2, getHeight() - titleImage.getHeight() - 3, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.fillRect(0, getHeight() - 25, getWidth(), 25);
                    g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2, getHeight() - titleImage.getHeight() - 4, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }
    
    /**
     * Called when the splash screen hides. Kills the splash screen timeout.
     */
    public final void hideNotify() {
        // startTime is set only by start(), so hiding the screen before start leaves the timer
        // armed.
        if (startTime > 0) {
            timerArmed = false;
        }
    }
    
    /**
     * Called when key is released. Starts loading the application.
     *
     * @param  keyCode the key code of the key released.
     */
    public final void keyReleased(int keyCode) {
        // Every key release calls this, including after the timeout has already called it.
        tracker.startAsyncLoad();
        stop();
    }
    
    /**
     * Called when a pointer is pressed. Starts loading the application.
     *
     * @param  x
     * @param  y
     */
    public final void pointerPressed(int x, int y) {
        tracker.startAsyncLoad();
        stop();
    }
    
}
