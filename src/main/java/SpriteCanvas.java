import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays an animated PNG sprite sheet. If the PNG only contains one frame, a static image
 * is displayed.  The PNG is drawn onto the centre of the screen and hence can be any width
 * and height.
 *
 */
public final class SpriteCanvas extends Canvas implements Runnable {
    
    /**
     * The image used for animating.
     */
    private Image image = null;
    
    /**
     * The painted flag.
     */
    private boolean painted = false;
    
    /**
     * The application for starting up the sprite canvas.
     */
    private ExpenseTracker tracker = null;
    
    /**
     * The current image background colour.
     */
    private int background = 0xffffff;
    
    /**
     * The flag indicating if the image background should be updated each frame.
     */
    private boolean clearEachFrame = false;
    
    /**
     * The flag indicating if the screen background should be cleared on every paint.
     */
    private boolean forceRedraw = false;
    
    /**
     * The delay between updating each frame of the image.
     */
    private int frameDelay = 50;
    
    /**
     * The current image frame number.
     */
    private int currentFrame = 0;
    
    /**
     * The width of each frame.
     */
    private int frameWidth = 0;
    
    /**
     * The height of each frame.
     */
    private int frameHeight = 0;
    
    /**
     * The number of columns in the static image sprite sheet.
     */
    private int columns = 1;
    
    /**
     * The total number of frames in the static image sprite sheet.
     */
    private int frameCount = 0;
    
    /**
     * The thread used for updating the image frames and waiting on the timeout.
     */
    private volatile Thread thread;
    
    /**
     * Flag indicating that the thread should stop.
     */ 
    private boolean stopped = false;
    
    /**
     * Time at which the image started displaying.
     */
    private long startTime = 0;
    
    /**
     * The delay before the start of the main menu.  After this time, if the user
     * has not pressed a key, the main menu is launched.
     */
    private int timeout = 0;
    
    /**
     * Flag indication if the timeout is active.
     */
    private boolean timeoutEnabled = false;
    
    /**
     * Without an image, paint draws only the background. Key, pointer and timeout handling do
     * nothing while tracker is null.
     */
    public SpriteCanvas() {
    }
    
    public SpriteCanvas(String atlasPath, int frameWidth, int frameCount) {
        // With a single row, columns equals frameCount.
        loadFrames(atlasPath, frameWidth, frameCount, 1);
    }
    
    
    /**
     * Loads the image frame data.
     * 
     * @param atlasPath path to the image containing the sequence.
     * @param frameWidth the width of each frame.
     * @param frameCount the total number of frames in the sequence.
     * @param rows the number of rows in the sequence.
     */
    private void loadFrames(String atlasPath, int frameWidth, int frameCount, int rows) {
        
        // Clamping rows avoids division by zero below.
        if (rows <= 0) {
            rows = 1;
        }
        
        this.frameWidth = frameWidth;
        this.frameCount = frameCount;
        // Frames are laid out row by row, so 8 frames in 2 rows give 4 columns. frameCount must be
        // at least rows when animating, or columns is 0 and paint's % columns fails.
        this.columns = frameCount / rows;
        
        try {
            image = Image.createImage(atlasPath);
        } catch (IOException ioe) {
            // Only IOException is caught. The image then stays null and only the background is
            // drawn.
            System.out.println("Cannot load PNG: " + atlasPath);
        }
        
        if (image != null) {
            // Each frame's height is an equal share of the image height.
            frameHeight = image.getHeight() / rows;
        }
    }
    
    /**
     * Starts animating the sprite.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Stops the sprite animating.
     */
    private void stop() {
        stopped = true;
        thread = null;
    }
    
    /**
     * Thread run() method. Animates the sprite if the image contains frame data and waits on the thread.
     */
    public final void run() {
        // The monitor must be held to call wait, which pauses between frames and releases the lock
        // while waiting.
        synchronized (this) {
            try {
                // A thread that hideNotify stopped also ends here when showNotify has already
                // started the next one.
                while (! stopped && thread == Thread.currentThread()) {
                    // Check the timeout.
                    if (timeoutEnabled && (System.currentTimeMillis() - startTime) >= timeout) {
                        if (tracker != null) {
                            tracker.showMainMenu();
                            stop();
                        }
                    } else {
                        // Reset frame to start if at end of the sequence.
                        if (currentFrame >= frameCount - 1) {
                            currentFrame = 0;
                        } else {
                            ++currentFrame;
                        }
                        
                        // Update the animation.
                        repaint();
                        // serviceRepaints blocks until paint finishes, so each frame is fully
                        // shown before the wait begins.
                        serviceRepaints();
                        // Wait for the next frame.
                        wait(frameDelay);
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }
    
    /**
     * Paints the sprite canvas.
     *
     * @param  graphics
     */
    public final void paint(Graphics graphics) {
        
        // The screen background is cleared only on the first paint after being shown, unless
        // forceRedraw is set. hideNotify resets painted.
        if (! painted || forceRedraw) {
            // Draw the background.
            graphics.setColor(background);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            painted = true;
        }
        
        if (image != null) {
            if (frameCount > 1) {
                // Determine location at which to draw the sprite.
                int x = (getWidth() >> 1) - (frameWidth >> 1);
                int y = (getHeight() >> 1) - (frameHeight >> 1);
                // The sheet is shifted so the current cell lands at (x, y), and the clip hides the
                // rest. For example, with 4 columns, frame 5 is column 1, row 1, so u is x minus
                // one frameWidth and v is y minus one frameHeight.
                int u = x - (currentFrame % columns) * frameWidth;
                int v = y - (currentFrame / columns) * frameHeight;
                // Setup the current frame for drawing.
                graphics.setClip(x, y, frameWidth, frameHeight);
                
                // Without clearing, transparent pixels let the previous frame show through.
                if (clearEachFrame) {
                    // Clear the old frame.
                    graphics.setColor(background);
                    graphics.fillRect(x, y, frameWidth, frameHeight);
                }
                // Draw the current frame.
                graphics.drawImage(image, u, v, Graphics.TOP | Graphics.LEFT);
            } else {
                // Draw centred static image (entire sprite data).
                int x = (getWidth() >> 1) - (image.getWidth() >> 1);
                int y = (getHeight() >> 1) - (image.getHeight() >> 1);
                graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    /**
     * Starts the animation again when shown after being hidden.
     */
    public final void showNotify() {
        if (thread == null) {
            start();
        }
    }
    
    /**
     * Disables the timeout and stops the animation when hidden.
     */
    public final void hideNotify() {
        painted = false;
        // startTime is set only by start(), so hiding before start leaves the timeout setting
        // unchanged.
        if (startTime > 0) {
            timeoutEnabled = false;
        }
        stop();
    }
    
    /**
     * Ends the sequence and shows the main menu.
     *
     * @param keyCode the key code of the key released.
     */
    public final void keyReleased(int keyCode) {
        // This does nothing while tracker is null.
        if (tracker != null) {
            tracker.showMainMenu();
        }
    }
    
    /**
     * Ends the sequence and shows the main menu.
     *
     * @param  x
     * @param  y
     */
    public final void pointerPressed(int x, int y) {
        if (tracker != null) {
            tracker.showMainMenu();
        }
    }
}
