import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text wrapping class to wrap text onto multiple lines and return the result as a string.
 *
 */

public final class TextWrapper {
    
    /**
     * Text wrapping method using the default font.  Text wrapping breaks the text at the last space before the width
     * specified. The line breaks occur on spaces, but the spaces are not included in the final text.  This text
     * wrapping algorithm does not handle lines longer than the specified width.  Line breaks are indicated by
     * the newline character.
     * 
     * @param text the text to wrap.
     * @param width the width at which to wrap the text.
     * @return the text wrapped.
     */
    public static String wrapText(String text, int width) {
        // Widths are in pixels, as measured by the default font.
        return wrapText(text, width, Font.getDefaultFont());
    }
    
    /**
     * Text wrapping method. Text wrapping breaks the text at the last space before the width
     * specified. The line breaks occur on spaces, but the spaces are not included in the final text.
     * This text wrapping algorithm does not handle lines longer than the specified width.
     *
     * @param  text The text to wrap
     * @param  width The width at which to perform the wrapping
     * @param font the font to measure string dimensions with.
     *
     * @return The text wrapped.
     */
    private static String wrapText(String text, int width, Font font) {
        // Each pass consumes at least one character, so the length bounds the number of words.
        // Empty or all-space text gives an empty result.
        final int len = text.length();
        final Vector wordList = new Vector();
        int space;
        int newwidth;
        
        for (int i = 0; i < len; i++) {
            // A newline is split out only when it comes before the next space. A newline after the
            // last space stays inside the final word.
            space = text.indexOf(" ");
            int newline = text.indexOf("\n");
            
            // Found the last word, so store and finish.
            if (space < 0) {
                wordList.addElement(text.substring(0));
                break;
            } else if (newline < space && newline >= 0) {
                // Found a newline, store the current word and store the newline also.
                wordList.addElement(text.substring(0, newline));
                // Store the newline.
                wordList.addElement("\n");
                // Process the newline.
                text = text.substring(newline + 1, text.length());
            } else {
                // Consecutive spaces produce empty words, which leave extra spaces inside a line.
                wordList.addElement(text.substring(0, space));
                text = text.substring(space + 1, text.length());
            }
        }
        
        final Enumeration e = wordList.elements();
        
        // Build up a string of text broken at the given pixel width.
        final StringBuffer buf = new StringBuffer("");
        final StringBuffer currentLine = new StringBuffer("");
        String word;
        
        while (e.hasMoreElements()) {
            word = (String) e.nextElement();
            
            // Check for a newline.
            if (word.equals("\n")) {
                // Found a newline, push the current line to the buffer.
                buf.append(currentLine.toString().trim());
                buf.append('\n');
                currentLine.delete(0, currentLine.length());
            } else {
                // Check if adding the current word will make current line length > width.
                // currentLine already ends with the space that goes before the word.
                newwidth = font.stringWidth(currentLine.toString() + word);
                
                // A word wider than width is still placed on a line of its own. If currentLine is
                // empty at that point, an empty line is emitted before it.
                if (newwidth > width) {
                    buf.append(currentLine.toString().trim());
                    buf.append('\n');
                    currentLine.delete(0, currentLine.length());
                    currentLine.append(word);
                    currentLine.append(' ');
                } else {
                    currentLine.append(word);
                    currentLine.append(' ');
                }
            }
        }
        
        // Add the last line.
        buf.append(currentLine.toString().trim());
        return buf.toString();
    }
    
}
