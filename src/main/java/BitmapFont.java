import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fixed width font drawn from a PNG of glyphs. The PNG holds one row of equal cells, one for
 * each character from space (32) to '~' (126), then one for the pound sign (163).
 *
 */
public final class BitmapFont {
    
    /**
     * The number of glyph cells in the image.
     */
    private static final int GLYPH_COUNT = 96;
    
    /**
     * The image holding the glyphs.
     */
    private Image image = null;
    
    /**
     * The width of each glyph, which is also the advance of each character.
     */
    private int width = 0;
    
    /**
     * The height of the font.
     */
    public int height = 0;
    
    /**
     * Constructor for a bitmap font.
     * 
     * @param path the path of the glyph image, without the ".png" ending.
     */
    public BitmapFont(String path) {
        try {
            image = Image.createImage(path + ".png");
            width = image.getWidth() / GLYPH_COUNT;
            height = image.getHeight();
        } catch (IOException ioe) {
            // The font then has no size and draws nothing.
            System.out.println("Cannot load PNG: " + path + ".png");
        }
    }
    
    /**
     * Measures the width of a string.
     * 
     * @param text the string to measure.
     * @return the width in pixels.
     */
    public final int stringWidth(String text) {
        return text.length() * width;
    }
    
    /**
     * Draws a string with its top left corner at the given position. A character without a
     * glyph only advances.
     * 
     * @param g the graphics to draw with.
     * @param text the string to draw.
     * @param x the left edge of the string.
     * @param y the top edge of the string.
     */
    public final void drawString(Graphics g, String text, int x, int y) {
        if (image == null) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        
        for (int i = 0; i < text.length(); i++, x += width) {
            char c = text.charAt(i);
            int cell = (c == 163) ? GLYPH_COUNT - 1 : (c < 127) ? c - 32 : -1;
            
            if (cell >= 0 && cell < GLYPH_COUNT) {
                // Only the glyph's own cell of the image shows through the clip.
                g.setClip(x, y, width, height);
                g.clipRect(clipX, clipY, clipWidth, clipHeight);
                g.drawImage(image, x - cell * width, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
