import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen Canvas component showing a splash image and a message
 * image on a black background.
 */
public final class SplashCanvas2 extends Canvas implements Runnable
{
    private Image splashImage;
    private Image messageImage;
    private ExpenseTracker tracker = null;
    private long timeoutMillis = -1;
    private long startTime = 0;
    private volatile Thread animThread = null;
    private int width;
    private int height;
    
    /**
     * Initialize a SplashCanvas2 object with a reference to the calling
     * MIDlet so that it can be notified when the splash screen is 
     * no longer required. 
     * @param tracker the application to notify when the splash activity is
     * completed.
     * @param timeoutMillis the length of time the splash screen
     * will be displayed for before notifying the application
     * @param w the width of the display screen in pixels
     * @param h the height of the display screen in pixels
     */
    public SplashCanvas2( ExpenseTracker tracker, 
            int timeoutMillis, int w, int h )
    {
        // Full-screen mode is set first, because the size passed in is used for all drawing
        // instead of getWidth() and getHeight().
        setFullScreenMode( true );
        this.tracker = tracker;
        this.timeoutMillis = timeoutMillis;
    	this.width = w;
    	this.height = h;
    }

    /**
     * Load the two image files required for the splash screen
     * @see Image
     */
    public final void loadImages()
    {
        try
        {
            // Load both splash and message images from the JAR file
            this.splashImage = Image.createImage("/handyx.png");
            // If either image fails to load it stays null. paint() dereferences both images, so
            // this must succeed before the canvas is shown.
            this.messageImage = Image.createImage("/handyx_msg.png");
        }
        catch(Exception e) 
        { 
        	// Ignore exceptions
        }
    }


    /**
     * Paint the background, the logo image, and the message image below it.
     * <p>
     * This method is called by the Canvas class whenever the Canvas requires
     * re-paint (such as when the screen size changes or the canvas is re-displayed) 
     * </p> 
     * @param g the Graphics object used to paint on the screen
     * @see Graphics
     */
    public final void paint( Graphics g )
    {
        // First paint solid background
        g.setColor(0x00, 0x00, 0x00);
        g.fillRect( 0, 0, this.width, this.height );

        //Now put the total height of the images together - there's a 20 pixel
        // gap between the two images
        int totalHeight = splashImage.getHeight() + messageImage.getHeight() + 20;
        // Figure out the Y position where we must draw the splash screen image so
        // that it is centred on both the X and Y axes.
        int yPos = (this.height - totalHeight)/2;
        
        // Paint the splash image - i.e. the logo
        g.drawImage(splashImage, (this.width - splashImage.getWidth()) / 2, 
        	yPos, Graphics.TOP | Graphics.LEFT);
        
        // Paint the message image 20 pixels below the splash image
        g.drawImage(messageImage, (this.width - messageImage.getWidth()) / 2, 
            yPos + splashImage.getHeight() + 20, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Initialize and start the animation thread
     * @see Thread
     */
    private void startThread() 
    {
    	// The null check keeps repeated showNotify calls from starting a second thread while one
    	// is running.
    	if (animThread == null )
    	{
	    	// Each new thread resets the start time, so the timeout restarts every time the canvas
	    	// is shown again after being hidden.
	    	this.startTime = System.currentTimeMillis();
	    	animThread = new Thread(this);
	        animThread.start();
    	}
    }

    /**
     * Method called by the Thread class when the Thread is started
     * This method runs the animation.
     * @see Thread
     */
    public final void run() 
	{
		try
		{
	        Thread myThread = Thread.currentThread();
	        long now;
	        // The loop ends once animThread no longer refers to this thread. hideNotify does this
	        // by setting it to null.
	        while(animThread == myThread) 
			{
	            // Request that the Canvas be re-painted (i.e. run the paint() 
	            // method again)
		    	repaint();
		    	// A timeout of zero or less never expires, and then the splash is left only by a
		    	// key press.
		    	if (this.timeoutMillis > 0)
		    	{
		    		now = System.currentTimeMillis();
		    		// If we've reached the duration time, notify the MIDlet
		    		if (now - this.startTime > this.timeoutMillis)
		    		{
		    			if (this.tracker != null)
		    			{
		    				this.tracker.quit();
		    			}
		    			// Clearing the field lets a later showNotify start a fresh thread.
		    			animThread = null;
		    			return;
		    		}
		    	}
		        try 
		        {
		        	// Sleep for a little bit
					Thread.sleep( 100 );
		        } 
		        catch (Exception e)
		        { 
		         	// Ignore exceptions 
		        }
	        }
		}
		catch(Exception e) { }
    } 
	
	/**
	 * Start the animation thread when the component is displayed.
	 * @see Canvas
	 */
    public final void showNotify()
    {
	this.startThread();
    }

	/**
	 * Stop the animation thread when the component is hidden.
	 * @see Canvas
	 */
    public final void hideNotify()
    {
        // The running loop notices this within about 100 ms and exits.
        animThread = null;
    }

	/**
	 * Notifies the MIDlet when any keypress is detected
	 * @see Canvas
	 */
    public final void keyPressed(int keyCode)
    {
    	// Notify the ExpenseTracker class that a keypress was detected
    	if (this.tracker != null)
    	{
    		// Any key quits right away, before the timeout ends.
    		this.tracker.quit();
    	}
    }

}
