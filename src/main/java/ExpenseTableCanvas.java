import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Database table canvas. Displays database entries in a table structure.
 *
 */
public final class ExpenseTableCanvas extends Canvas {
    
    /**
     * The title to display.
     */
    public String title = "";
    
    /**
     * The rows in the table.
     */
    private Vector rows;
    
    /**
     * The current row being processed by the table.
     */
    private Vector currentRow;
    
    /**
     * The width of each column.
     */
    private int[] columnWidths;
    
    /**
     * The x position of each column.
     */
    private int[] columnX;
    
    /**
     * The normal font used for drawing to the display.
     */
    private BitmapFont normalFont;
    
    /**
     * The bold font used for drawing to the display.
     */
    private BitmapFont boldFont;
    
    /**
     * The bold white font used for drawing to the display.
     */
    private BitmapFont boldWhiteFont;
    
    /**
     * The current horizontal scroll offset.
     */
    private int scrollX = 0;
    
    /**
     * The current vertical scroll offset.
     */
    private int scrollY = 0;
    
    /**
     * The total width of the table.
     */
    private int contentWidth = 0;
    
    /**
     * The total height of the table.
     */
    private int contentHeight = 0;
    
    /**
     * Constructor for table canvas. Initialises the normal and bold fonts used by the table.
     */
    public ExpenseTableCanvas() {
        rows = new Vector();
        // Font paths include AppSettings.fontSize, so properties must be loaded before this canvas
        // is built for that setting to apply.
        normalFont = new BitmapFont("/fonts/" + AppSettings.fontSize + "/normal");
        boldFont = new BitmapFont("/fonts/" + AppSettings.fontSize + "/normal_bold");
        boldWhiteFont = new BitmapFont("/fonts/" + AppSettings.fontSize + "/normal_bold_white");
    }
    
    /**
     * Clear the table and remove all it's data.
     */
    public final void clear() {
        scrollX = 0;
        scrollY = 0;
        // Old rows are released before the gc hint so they can be collected.
        rows = null;
        currentRow = null;
        System.gc();
        rows = new Vector();
    }
    
    /**
     * Adds a row to the table.
     *
     * @param  cols a vector containing all the columns in the row.
     */
    private void addRow(Vector cols) {
        // The cells are copied into a new Vector, so later changes to the caller's Vector do not
        // affect the table. The cell objects themselves are shared.
        currentRow = new Vector();
        Enumeration e = cols.elements();
        
        while (e.hasMoreElements()) {
            currentRow.addElement(e.nextElement());
        }
        rows.addElement(currentRow);
        currentRow = null;
    }
    
    /**
     * Sets the table contents.
     *
     * @param r a vector containing all the rows in the table.
     */
    public final void setRows(Vector r) {
        clear();
        Enumeration e = r.elements();
        
        while (e.hasMoreElements()) {
            addRow((Vector) e.nextElement());
        }
    }
    
    /**
     * Retrieves the current title string.
     *
     * @return title.
     */
    public final String getTitle() {
        return title;
    }
    
    /**
     * Dumps the contents of the table as a vector object.
     *
     * @return the table contents, as a vector string.
     */
    public final String toString() {
        return rows.toString();
    }
    
    /**
     * Measures the column widths and determines an appropriate x offset for each column.
     */
    private void measureColumns() {
        int i = 0;
        int pos = 0;
        int colWidth = 0;
        int columns = 0;
        
        // Both arrays are sized from the row with the most cells. With no rows there are no
        // columns, and columnX holds only the left edge.
        for (Enumeration r = rows.elements(); r.hasMoreElements();) {
            columns = Math.max(columns, ((Vector) r.nextElement()).size());
        }
        columnWidths = new int[columns];
        columnX = new int[columns + 1];
        // The first column starts 4 px from the left edge.
        columnX[0] = 4;
        Enumeration e = rows.elements();
        
        // Calculate the maximum width per column.
        while (e.hasMoreElements()) {
            ++i;
            currentRow = (Vector) e.nextElement();
            
            int index = 0;
            pos = 4;
            Enumeration v = currentRow.elements();
            
            while (v.hasMoreElements()) {
                String item = v.nextElement().toString();
                
                // Find the measured width of the item string.
                if (item.startsWith("*")) {
                    item = item.substring(1);
                    colWidth = boldFont.stringWidth(item);
                } else {
                    colWidth = normalFont.stringWidth(item);
                }
                
                // columnX is rewritten for every row. The last row sees the widest cell of all
                // rows in each of its columns, so its positions are the ones kept. For example,
                // widths 30 and 50 give columnX {4, 42, 100}.
                if (colWidth > columnWidths[index]) {
                    columnWidths[index] = colWidth;
                    pos += colWidth + 8;
                } else {
                    pos += columnWidths[index] + 8;
                }
                
                columnX[index + 1] = pos;
                ++index;
            }
        }
        
        // Determine the size of the area needed.
        // Store the new content dimensions.
        contentWidth = columnX[columnX.length - 1];
        // The table is 8 px wider than the right edge of the last column.
        contentWidth += 8;
        // Each row is the font height plus 8 px, plus 8 px overall. For example, 3 rows at height
        // 10 give 62.
        contentHeight = i * (normalFont.height + 8);
        contentHeight += 8;
    }
    
    /**
     * Handles key event for scrolling the table.
     *
     * @param  keyCode the key code of the key released.
     */
    public final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        
        if (action == Canvas.RIGHT) {
            // Scrolling moves in 20 px steps, and 7 px is kept for the vertical scrollbar. For
            // example, contentWidth 300 on a 240 px screen gives (300-247)/20 = 2 plus 1 = 3
            // steps, so scrollX can reach -60.
            int maxpages = (contentWidth - getWidth() - 7) / 20;
            
            if (contentWidth > getWidth() - 7) {
                ++maxpages;
            }
            
            if (Math.abs(scrollX) / 20 < maxpages) {
                scrollX -= 20;
                repaint();
            }
        } else if (action == Canvas.LEFT) {
            // Scroll offsets are zero or negative, and the content moves left or up as they
            // decrease.
            if (scrollX < 0) {
                scrollX += 20;
                repaint();
            }
        } else if (action == Canvas.UP) {
            if (scrollY < 0) {
                scrollY += 20;
                repaint();
            }
        } else if (action == Canvas.DOWN) {
            // The 17 px title bar and 7 px horizontal scrollbar are subtracted from the height
            // that shows rows, as paint does for the vertical scroller.
            int maxpages = (contentHeight - (getHeight() - 17 - 7)) / 20;
            
            if (contentHeight > getHeight() - 17 - 7) {
                ++maxpages;
            }
            
            if (Math.abs(scrollY) / 20 < maxpages) {
                scrollY -= 20;
                repaint();
            }
        }
    }
    
    /**
     * Paints the table view.
     */
    public final void paint(Graphics g) {
        int pos = 0;
        int w = getWidth();
        int h = getHeight();
        g.setColor(0xffffff);
        g.setClip(0, 0, w, h);
        g.fillRect(0, 0, w, h);
        // Columns are measured on every paint, so positions always reflect the current rows.
        measureColumns();
        // Rows start below the 17 px title bar and follow the vertical scroll offset.
        pos += 17;  // Title height.
        pos += scrollY;
        Enumeration e = null;
        // Draw row and column lines.
        g.setColor(0x99cc);
        g.setClip(0, 0, w, h);
        
        for (int i = 0; i < rows.size(); ++i) {
            if (i > 0) {
                g.drawLine(0, pos + 3 + i * (normalFont.height + 8) - 4, getWidth(), pos + 3 +
                        i * (normalFont.height + 8) - 4);
            }
            
            // Draw column lines.
            for (int j = 1; j < columnX.length; ++j) {
                // Each line sits 3 px right of the widest text in the previous column, inside the
                // 8 px gap. It is redrawn once per row.
                g.drawLine(scrollX + columnX[j] - 4 - 1, 0, scrollX + columnX[j] - 4 - 1, getHeight());
            }
        }
        // Draw table entries.
        pos += 3;
        e = rows.elements();
        
        while (e.hasMoreElements()) {
            int index = 0;
            Enumeration v = ((Vector) e.nextElement()).elements();
            
            while (v.hasMoreElements()) {
                // Retrieve the current column X position.
                int currXPos = scrollX + columnX[index];
                boolean bold = false;
                // Process a column for the current row.
                ++index;
                String item = v.nextElement().toString();
                
                if (item.startsWith("*")) {
                    item = item.substring(1);
                    bold = true;
                }
                
                if (bold) {
                    boldFont.drawString(g, item, currXPos, pos);
                } else {
                    normalFont.drawString(g, item, currXPos, pos);
                }
            }
            
            pos += normalFont.height + 8;
        }
        // Draw the vertical and horizontal scrollbars.
        g.setColor(0x000000);
        g.setClip(0, 0, w, h);
        
        if (contentWidth > w) {
            // Setup the palate for drawing the horizontal scrollbar background.
            g.setColor(0xffffff);
            // Draw the horizontal scrollbar background.
            g.fillRect(0, h - 7, w, 7);
            g.setColor(0xcccccc);
            g.fillRect(2, h - 7 + 2, w - 4, 3);
            // Find location of the horizontal scroller.
            int maxpages = (contentWidth - getWidth() - 7) / 20;
            
            if (contentWidth > getWidth() - 7) {
                ++maxpages;
            }
            
            // Per-step travel is scaled by 100 to keep the fraction in integer arithmetic.
            // contentWidth > w guarantees maxpages is at least 1. For example, w 240 and 3 steps
            // give 7333, so scrollX -40 places the scroller at 146 px.
            int itemwidth = ((w - 8 - 12) * 100) / maxpages;
            int pos2 = (itemwidth * (Math.abs(scrollX) / 20)) / 100;
            
            if (pos2 > (w - 4 - 12)) {
                pos2 = w - 4 - 12;
            }
            // Draw the horizontal scroller.
            g.setColor(0x666666);
            g.fillRect(pos2 + 4, h - 6, 12, 5);
        }
        
        // When both bars show, the vertical track stops 7 px above the bottom to leave room for
        // the horizontal bar.
        if (contentHeight > h && contentWidth > w) {
            g.setColor(0xffffff);
            g.fillRect(w - 7, 17, 7, h - 17 - 7);
            g.setColor(0xcccccc);
            g.fillRect(w - 7 + 2, 17 + 2, 3, h - 17 - 7 - 4);
            // Find location of the vertical scroller.
            int maxpages = (contentHeight - (h - 17 - 7)) / 20;
            
            if (contentHeight > h - 17 - 7) {
                ++maxpages;
            }
            
            // contentHeight > h here, so maxpages is at least 1 and the division cannot be by
            // zero.
            int itemheight = ((h - 17 - 7 - 8 - 12) * 100) / maxpages;
            int pos2 = (itemheight * (Math.abs(scrollY) / 20)) / 100;
            
            if (pos2 > (h - 7 - 12 - 4)) {
                pos2 = h - 7 - 12 - 4;
            }
            
            // Draw the vertical scroller.
            g.setColor(0x666666);
            g.fillRect(w - 6, 17 + 4 + pos2, 5, 12);
        } else if (contentHeight > h) {
            g.setColor(0xffffff);
            g.fillRect(w - 7, 17, 7, h - 17);
            g.setColor(0xcccccc);
            g.fillRect(w - 7 + 2, 17 + 2, 3, h - 17 - 4);
            // Find location of the vertical scroller.
            int maxpages = (contentHeight - (h - 17)) / 20;
            
            if (contentHeight > h - 17) {
                ++maxpages;
            }
            
            int itemheight = ((h - 17 - 8 - 12) * 100) / maxpages;
            int pos2 = (itemheight * (Math.abs(scrollY) / 20)) / 100;
            
            if (pos2 > (h - 12 - 4)) {
                pos2 = h - 12 - 4;
            }
            
            // Draw the vertical scroller.
            g.setColor(0x666666);
            g.fillRect(w - 6, 17 + 4 + pos2, 5, 12);
        }
        
        g.setColor(0x99cc);
        // The title bar is painted last so it covers rows scrolled up beneath it.
        g.fillRect(0, 0, w, 17);
        // The bold text is drawn 1 px right and down as a shadow, then the white text is drawn
        // over it.
        boldFont.drawString(g, title, 5, 3);
        boldWhiteFont.drawString(g, title, 4, 2);
    }
}
