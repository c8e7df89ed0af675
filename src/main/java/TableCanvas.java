/*
 * Displays a scrollable table of text on a canvas, drawing each glyph by clipping a bitmap font
 * strip image. Callers pass setRows a Vector of row Vectors, and the rows are copied in. Each
 * paint recomputes column widths and content size via computeLayout, then draws grid lines, a
 * title bar image, the cells and scrollbars. Cell text is measured and drawn from the same
 * per-character width tables, so measureText and drawText must stay in step. keyReleased moves the
 * view in 20-pixel steps, keeping scrollX and scrollY at zero or below, and repaints.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableCanvas extends Canvas {
	/**
	 * Drawn in bold at the top-left of the title image; paint calls toCharArray on it, so it must
	 * not be null when the canvas is shown.
	 */
	public String title = "";
	/**
	 * Each element is a Vector of cells; a cell's toString text is shown, and a leading '*' marks
	 * it bold and is not drawn. Rows may have different cell counts.
	 */
	private Vector rows;
	/**
	 * Scratch reference set by addRow and computeLayout while they walk rows; no other method
	 * reads it.
	 */
	private Vector currentRow;
	/**
	 * Widest measured cell per column, rebuilt by computeLayout on every paint.
	 */
	private int[] columnWidths;
	/**
	 * Left x of each column before scrolling, plus one extra entry for the right edge of the last
	 * column; entry 0 is 4.
	 */
	private int[] columnOffsets;
	// Drawing data.
	private int rowHeight = 11;
	/**
	 * Glyph strips: each image holds a set of glyphs side by side, one pixel apart, and drawText
	 * shows one glyph by clipping to its width. The pound images hold a single glyph.
	 */
	private Image
			// Normal fonts
			upperFont, lowerFont, digitFont, symbolFont, poundFont,
			// Bold fonts
			boldUpperFont, boldLowerFont, boldDigitFont, boldSymbolFont,
			boldPoundFont;
	/**
	 * Pixel width of each glyph for 'A' to 'Z', indexed by character code minus 65; the order must
	 * match the strip image.
	 */
	private int[] upperWidths = { 7, 5, 5, 5, 5, 5, 5, 5, 1, 3, 5, 4, 7, 5, 5,
			5, 5, 5, 5, 5, 5, 5, 7, 5, 5, 4 };
	/**
	 * Widths for 'a' to 'z', indexed by character code minus 97.
	 */
	private int[] lowerWidths = { 5, 5, 5, 5, 5, 3, 5, 5, 1, 2, 4, 1, 7, 5, 5,
			5, 5, 4, 5, 3, 5, 5, 9, 5, 5, 4 };
	/**
	 * Widths for '0' to '9', indexed by character code minus 48.
	 */
	private int[] digitWidths = { 5, 1, 5, 5, 5, 5, 5, 5, 5, 5 };
	/**
	 * Widths for the 15 characters with codes 33 to 47, indexed by code minus 33.
	 */
	private int[] symbolWidths = { 1, 3, 7, 5, 8, 7, 1, 3, 3, 5, 5, 1, 3, 1, 5 };
	private String largeFontPath = "/fonts/large/";
	/**
	 * Clip height for bold glyphs only; row spacing always comes from rowHeight.
	 */
	private int boldRowHeight = 11;
	private int[] boldUpperWidths = { 8, 6, 6, 6, 6, 6, 6, 6, 2, 4, 6, 5, 8, 6,
			6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 5 };
	private int[] boldLowerWidths = { 6, 6, 6, 6, 6, 4, 6, 6, 2, 3, 5, 2, 8, 6,
			6, 6, 6, 5, 6, 4, 6, 6, 10, 6, 6, 5 };
	private int[] boldDigitWidths = { 6, 2, 6, 6, 6, 6, 6, 6, 6, 6 };
	private int[] boldSymbolWidths = { 1, 3, 7, 5, 8, 7, 1, 3, 3, 5, 5, 1, 3, 1,
			5 };
	private String boldFontPath = "/fonts/large_bold/";
	/**
	 * Filled by the constructor with each glyph's x position in its strip; each array has the same
	 * length as its widths array.
	 */
	private int[] upperOffsets = new int[this.upperWidths.length];
	private int[] lowerOffsets = new int[this.lowerWidths.length];
	private int[] digitOffsets = new int[this.digitWidths.length];
	private int[] symbolOffsets = new int[this.symbolWidths.length];
	private int[] boldUpperOffsets = new int[this.boldUpperWidths.length];
	private int[] boldLowerOffsets = new int[this.boldLowerWidths.length];
	private int[] boldDigitOffsets = new int[this.boldDigitWidths.length];
	private int[] boldSymbolOffsets = new int[this.boldSymbolWidths.length];

	/**
	 * Horizontal scroll in pixels, zero or a negative multiple of 20; it is added to every cell
	 * and grid x, so content moves left.
	 */
	private int scrollX = 0;
	/**
	 * Vertical scroll, kept the same way and added to every y the table draws.
	 */
	private int scrollY = 0;
	/**
	 * Pixel size of the laid-out table, set by computeLayout and read by key handling and
	 * scrollbar drawing; zero until the first paint.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	/**
	 * Scrollbar tracks and the title bar image; their sizes feed the scroll limits and the content
	 * height.
	 */
	private Image scrollHImage, scrollVImage, scrollVFullImage, topImage;

	public TableCanvas() {
		rows = new Vector();
		int offset = 0;

		// Each glyph starts one pixel after the previous one ends, so for upperWidths {7, 5, 5,
		// ...} the offsets are 0, 8, 14, 20 and so on.
		for (int i = 0; i < this.upperWidths.length; i++) {
			this.upperOffsets[i] = offset;
			offset += this.upperWidths[i] + 1;
		}

		// The counter restarts for each strip because every strip is a separate image whose first
		// glyph is at x 0.
		offset = 0;

		for (int i = 0; i < this.lowerWidths.length; i++) {
			this.lowerOffsets[i] = offset;
			offset += this.lowerWidths[i] + 1;
		}

		offset = 0;

		for (int i = 0; i < this.digitWidths.length; i++) {
			this.digitOffsets[i] = offset;
			offset += this.digitWidths[i] + 1;
		}

		offset = 0;

		for (int i = 0; i < this.symbolWidths.length; i++) {
			this.symbolOffsets[i] = offset;
			offset += this.symbolWidths[i] + 1;
		}

		offset = 0;

		for (int i = 0; i < this.boldUpperWidths.length; i++) {
			this.boldUpperOffsets[i] = offset;
			offset += this.boldUpperWidths[i] + 1;
		}

		offset = 0;

		for (int i = 0; i < this.boldLowerWidths.length; i++) {
			this.boldLowerOffsets[i] = offset;
			offset += this.boldLowerWidths[i] + 1;
		}

		offset = 0;

		for (int i = 0; i < this.boldDigitWidths.length; i++) {
			this.boldDigitOffsets[i] = offset;
			offset += this.boldDigitWidths[i] + 1;
		}

		offset = 0;

		for (int i = 0; i < this.boldSymbolWidths.length; i++) {
			this.boldSymbolOffsets[i] = offset;
			offset += this.boldSymbolWidths[i] + 1;
		}

		this.loadFonts();
	}

	private void loadFonts() {
		// All images load in one try block, so a failure at any step leaves that image and every
		// later one null, reported only by a console message.
		try {
			this.upperFont = Image.createImage(this.largeFontPath + "font_uc.png");
			this.lowerFont = Image.createImage(this.largeFontPath + "font_lc.png");
			this.digitFont = Image.createImage(this.largeFontPath + "font_123.png");
			this.symbolFont = Image.createImage(this.largeFontPath + "font_symbols.png");
			this.poundFont = Image.createImage(this.largeFontPath + "font_pound.png");
			this.boldUpperFont = Image.createImage(this.boldFontPath + "font_uc.png");
			this.boldLowerFont = Image.createImage(this.boldFontPath + "font_lc.png");
			this.boldDigitFont = Image.createImage(this.boldFontPath + "font_123.png");
			this.boldSymbolFont = Image.createImage(this.boldFontPath
					+ "font_symbols.png");
			this.boldPoundFont = Image.createImage(this.boldFontPath + "font_pound.png");
			this.scrollHImage = Image.createImage("/scroll_h.png");
			this.scrollVImage = Image.createImage("/scroll_v.png");
			this.scrollVFullImage = Image.createImage("/scroll_vfull.png");
			this.topImage = Image.createImage("/top.png");
		} catch (Exception e) {
			System.out.println("Unable to load font resources");
		}
	}

	/**
	 * Drops all rows and resets scrolling to the top-left; the title is kept.
	 */
	public final void clear() {
		this.scrollX = 0;
		this.scrollY = 0;
		this.rows = null;
		this.currentRow = null;
		System.gc();
		rows = new Vector();
	}

	/**
	 * Copies the cells into a fresh Vector so later changes to the caller's row Vector do not
	 * change the table; the cell objects themselves are shared.
	 */
	private void addRow(final Vector row) {
		this.currentRow = new Vector();
		final Enumeration e = row.elements();

		while (e.hasMoreElements()) {
			this.currentRow.addElement(e.nextElement());
		}

		this.rows.addElement(this.currentRow);
		this.currentRow = null;
		return;
	}

	/**
	 * Replaces the whole table, and because clear runs first the scroll position resets too. Each
	 * element must be a Vector or the cast throws ClassCastException, leaving the rows added
	 * before it in the table.
	 */
	public final void setRows(final Vector rows) {
		this.clear();

		final Enumeration e = rows.elements();

		while (e.hasMoreElements()) {
			this.addRow((Vector) e.nextElement());
		}

		return;
	}

	public final void setTitle(final String title) {
		this.title = title;
		return;
	}

	public final String getTitle() {
		return this.title;
	}

	/**
	 * Returns the row Vector's text form, each row shown as its list of cells.
	 */
	public final String toString() {
		return this.rows.toString();
	}

	/**
	 * The column count comes from the row with the most cells. Column 0 starts at x=4, and each
	 * column adds its widest cell plus an 8 px gap. Every row rewrites columnOffsets from the
	 * running maximum widths, so after the last row they use the widest cell in each of its
	 * columns.
	 */
	private void computeLayout() {
		// Counted here and used only for contentHeight.
		int rowCount = 0;
		int columns = 0;

		// First pass finds the column count so the arrays can be sized; with no rows columnWidths
		// is empty and columnOffsets is just {4}.
		for (final Enumeration r = this.rows.elements(); r.hasMoreElements();) {
			columns = Math.max(columns, ((Vector) r.nextElement()).size());
		}

		this.columnWidths = new int[columns];
		this.columnOffsets = new int[columns + 1];
		this.columnOffsets[0] = 4;
		final Enumeration e = this.rows.elements();

		while (e.hasMoreElements()) {
			rowCount++;
			this.currentRow = (Vector) e.nextElement();

			int column = 0;
			// With column maxima 30 and 20 the offsets become 4, 42 and 70: each column adds its
			// width plus the 8 px gap.
			int offset = 4;
			final Enumeration n = this.currentRow.elements();

			while (n.hasMoreElements()) {
				final String element = n.nextElement().toString();
				boolean bold = false;
				String text;

				// Strips the bold marker before measuring so the '*' takes no width and the bold
				// widths are used.
				if (element.startsWith("*")) {
					text = element.substring(1);
					bold = true;
				} else {
					text = element;
					bold = false;
				}

				int textWidth = this.measureText(text, bold);

				if (textWidth > this.columnWidths[column]) {
					this.columnWidths[column] = textWidth;
				}

				offset += this.columnWidths[column] + 8;
				this.columnOffsets[column + 1] = offset;
				column++;
			}
		}

		// Compute the pixel extent.
		this.contentWidth = this.columnOffsets[this.columnOffsets.length - 1];
		// An 8 px margin follows the last column's right edge; offsets ending at 70 give a
		// contentWidth of 78.
		this.contentWidth += 8;
		// Each row takes rowHeight plus 8 pixels, then the title image with a 3 px gap and an 8 px
		// bottom margin are added; 3 rows and a 15 px image give 57 + 18 + 8 = 83.
		this.contentHeight = rowCount * (this.rowHeight + 8);
		this.contentHeight += this.topImage.getHeight() + 3;
		this.contentHeight += 8;
		return;
	}

	/**
	 * Sums glyph widths with the same tables and character ranges as drawText, adding one pixel of
	 * spacing after each glyph; a space adds 5 and a pound sign 7 with no spacing pixel, and
	 * unsupported characters add nothing. 'Ab' in normal weight gives 7 + 1 + 5 + 1 = 14.
	 */
	private int measureText(final String text, final boolean bold) {
		int width = 0;
		final char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; ++i) {
			int c = chars[i];

			if ((c >= 48) && (c <= 57)) {
				c -= 48; // Get a sane index.
				width += bold ? this.boldDigitWidths[c] : this.digitWidths[c];
				width++; // Add one for letter spacing.
			} else if ((c >= 65) && (c <= 90)) {
				c -= 65; // Get a sane index.
				width += bold ? this.boldUpperWidths[c] : this.upperWidths[c];
				width++; // Add one for letter spacing.
			} else if ((c >= 97) && (c <= 122)) {
				c -= 97; // Get a sane index.
				width += bold ? this.boldLowerWidths[c] : this.lowerWidths[c];
				width++; // Add one for letter spacing.
			} else if ((c >= 33) && (c <= 47)) {
				c -= 33; // Get a sane index.
				width += bold ? this.boldSymbolWidths[c] : this.symbolWidths[c];
				width++; // Add one for letter spacing.
			} else if (c == 32) {
				width += 5;
			} else if (c == 163) { // Pound.
				width += 7;
			} else {
				System.out.println("No font for character " + c + "(" + chars[i] + ")");
			}
		}

		return width;
	}

	public final void keyReleased(final int code) {
		final int action = this.getGameAction(code);

		if (action == Canvas.RIGHT) {
			// Steps allowed to the right: the overflow beyond the visible width less the vertical
			// bar, in whole 20 px steps, plus one when content is wider at all. With contentWidth
			// 300, a 176 px screen and an 8 px bar, (300 - 176 - 8) / 20 = 5, plus 1 gives 6, so
			// scrollX stops at -120.
			int maxOffset = (this.contentWidth - this.getWidth() - this.scrollVImage.getWidth()) / 20;

			if (this.contentWidth > (this.getWidth() - this.scrollVImage.getWidth())) {
				maxOffset++;
			}

			// When content fits, maxOffset is zero or negative, so this returns without scrolling
			// or repainting.
			if ((Math.abs(this.scrollX) / 20) >= maxOffset) {
				return;
			}

			this.scrollX -= 20;
		} else if (action == Canvas.LEFT) {
			// Zero is the left edge; scrollX never goes positive.
			if (this.scrollX >= 0) {
				return;
			}

			this.scrollX += 20;
		} else if (action == Canvas.UP) {
			if (this.scrollY >= 0) {
				return;
			}

			this.scrollY += 20;
		} else if (action == Canvas.DOWN) {
			// Same rule against the height above the horizontal bar: contentHeight 400, height 208
			// and an 8 px bar give (400 - 200) / 20 = 10, plus 1 gives 11 steps.
			int maxOffset = (this.contentHeight - (this.getHeight() - this.scrollHImage.getHeight())) / 20;

			if (this.contentHeight > (this.getHeight() - this.scrollHImage.getHeight())) {
				maxOffset++;
			}

			if ((Math.abs(this.scrollY) / 20) >= maxOffset) {
				return;
			}

			this.scrollY -= 20;
		} else {
			// Other keys change nothing and skip the repaint.
			return;
		}

		this.repaint();
		return;
	}

	public final void paint(final Graphics g) {
		final int width = this.getWidth();
		final int height = this.getHeight();
		// Clears the whole canvas to white first because every paint redraws everything.
		g.setColor(0xFFFFFF);
		g.setClip(0, 0, width, height);
		g.fillRect(0, 0, width, height);
		// Layout is recomputed on every paint, so changes from setRows or clear show on the next
		// repaint and the scroll limits use fresh sizes.
		computeLayout();
		final int startX = 0;
		final int startY = 0;
		int start;
		int top = startY + this.scrollY;
		// Draw the grid.
		g.setColor(0x0099CC);
		g.setClip(0, 0, width, height);

		for (int j = 0; j < this.rows.size(); j++) {
			// Separator above every row but the first, 4 px above where that row's text starts:
			// below the title image, a 3 px gap and j rows of rowHeight plus 8, shifted by
			// scrollY.
			if (j > 0) {
				g.drawLine(
						startX,
						startY
								+ this.scrollY
								+ this.topImage.getHeight()
								+ 3
								+ (j * (this.rowHeight + 8)) - 4, this.getWidth(),
						startY + this.scrollY + this.topImage.getHeight() + 3
								+ (j * (this.rowHeight + 8)) - 4);
			}

			// Vertical separators sit 5 px left of each column start after the first, inside the 8
			// px gap after the previous column; they run the full height and move with scrollX.
			// With no rows none of these lines is drawn.
			for (int i = 1; i < this.columnOffsets.length; i++) {
				g.drawLine(startX + this.scrollX + this.columnOffsets[i] - 4 - 1, 0,
						startX + this.scrollX + this.columnOffsets[i] - 4 - 1,
						this.getHeight());
			}
		}

		// Draw the scroll title.
		if (top + this.topImage.getHeight() > 0) {
			// Once scrolling has moved the image fully above the screen the title is skipped; the
			// title is always bold, 4 px in and 2 px down.
			g.drawImage(this.topImage, startX, top, Graphics.TOP | Graphics.LEFT);
			this.drawText(g, this.title.toCharArray(), startX + 4, top + 2, true);
		}

		// Rows start below the title image plus a 3 px gap, the same origin the grid lines use.
		top += this.topImage.getHeight() + 3;
		final Enumeration e = this.rows.elements();

		while (e.hasMoreElements()) {
			int column = 0;
			final Enumeration n = ((Vector) e.nextElement()).elements();

			while (n.hasMoreElements()) {
				// Cells go at their column's computed offset, so a short row leaves its later
				// columns empty.
				start = startX + this.scrollX + this.columnOffsets[column++];
				boolean bold = false;
				final String element = n.nextElement().toString();
				String text;

				if (element.startsWith("*")) {
					text = element.substring(1);
					bold = true;
				} else {
					text = element;
					bold = false;
				}

				this.drawText(g, text.toCharArray(), start, top, bold);
			}

			// Matches the 19 px row pitch used by computeLayout and the grid lines.
			top += this.rowHeight + 8;
		}

		// Draw the scrollbars.
		int barStart, barWidth;
		g.setColor(0x000000);
		// Restores the full clip because drawText leaves it set to the last glyph drawn.
		g.setClip(0, 0, width, height);

		// Horizontal:
		if (this.contentWidth > width) {
			// Draw the scrollbar track first.
			g.drawImage(this.scrollHImage, 0, height - this.scrollHImage.getHeight(),
					Graphics.TOP | Graphics.LEFT);
			// Same step count keyReleased uses for RIGHT, so the thumb lines up with the allowed
			// steps.
			int maxOffset = (this.contentWidth - this.getWidth() - this.scrollVImage.getWidth()) / 20;

			if (this.contentWidth > (this.getWidth() - this.scrollVImage.getWidth())) {
				maxOffset++;
			}

			// barWidth is the thumb movement per scroll step scaled by 100 for integer math: width
			// 176 with 6 steps gives 16300 / 6 = 2716, so at step 3 the thumb starts at 2716 * 3 /
			// 100 = 81.
			barWidth = ((width - 13) * 100) / maxOffset;
			barStart = ((barWidth * (Math.abs(this.scrollX) / 20)) / 100);

			// Keeps the thumb inside the track's right end.
			if (barStart > (width - 13)) {
				barStart = width - 13;
			}

			// Now draw the actual position scroller.
			g.fillRect(barStart + 5, height - 6, 3, 5);
		}

		// Vertical:
		if ((this.contentHeight > height) && (this.contentWidth > width)) {
			// Draw the scrollbar track first.
			g.drawImage(this.scrollVImage, width - this.scrollVImage.getWidth(), 0,
					Graphics.TOP | Graphics.LEFT);
			// Both directions overflow here, so the scrollVImage track is drawn and bounds the
			// thumb; the step count matches keyReleased for DOWN.
			int maxOffset = (this.contentHeight - (height - this.scrollHImage.getHeight())) / 20;

			if (this.contentHeight > (height - this.scrollHImage.getHeight())) {
				maxOffset++;
			}

			// The track height less 13 is spread over the steps, scaled by 100 as in the
			// horizontal bar.
			barWidth = ((this.scrollVImage.getHeight() - 13) * 100)
					/ maxOffset;
			barStart = ((barWidth * (Math.abs(this.scrollY) / 20)) / 100);

			// Keeps the thumb within the track, 12 px short of its bottom.
			if (barStart > (this.scrollVImage.getHeight() - 12)) {
				barStart = this.scrollVImage.getHeight() - 12;
			}

			// Now draw the actual position scroller.
			g.fillRect(width - 6, barStart + 5, 5, 3);
		} else if (this.contentHeight > height) {
			// Draw the scrollbar track first.
			g.drawImage(this.scrollVFullImage, width
					- this.scrollVImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
			// Only vertical overflow: the scrollVFullImage track is drawn and the thumb is spread
			// over its height the same way.
			int maxOffset = (this.contentHeight - (height - this.scrollHImage.getHeight())) / 20;

			if (this.contentHeight > (this.getHeight() - this.scrollHImage.getHeight())) {
				maxOffset++;
			}

			barWidth = ((this.scrollVFullImage.getHeight() - 13) * 100)
					/ maxOffset;
			barStart = ((barWidth * (Math.abs(this.scrollY) / 20)) / 100);

			if (barStart > (this.scrollVFullImage.getHeight() - 13)) {
				barStart = this.scrollVFullImage.getHeight() - 13;
			}

			// Now draw the actual position scroller.
			g.fillRect(width - 6, barStart + 5, 5, 3);
		}
	}

	/**
	 * Draws each supported character by clipping to the glyph's cell and drawing the whole strip
	 * shifted left by that glyph's offset, so only the glyph shows. For 'C' in normal weight
	 * (index 2, offset 14) the strip is drawn at x - 14 with a 5 px clip.
	 */
	private void drawText(final Graphics g, final char[] data, int start, final int top,
			final boolean bold) {
		// Glyphs starting left of 0 or at or past the canvas width are skipped, but x still
		// advances so later glyphs stay aligned; there is no vertical check.
		final int limit = this.getWidth();
		int x = start;

		for (int i = 0; i < data.length; i++) {
			int index = data[i];

			if ((index >= 48) && (index <= 57)) {
				index -= 48; // Get a sane index.

				if ((x < limit) && (x >= 0)) {
					if (bold) {
						g.setClip(x, top, this.boldDigitWidths[index],
								this.boldRowHeight);
						g.drawImage(this.boldDigitFont,
								x - this.boldDigitOffsets[index], top,
								Graphics.TOP | Graphics.LEFT);
					} else {
						g.setClip(x, top, this.digitWidths[index], this.rowHeight);
						g.drawImage(this.digitFont, x - this.digitOffsets[index],
								top, Graphics.TOP | Graphics.LEFT);
					}
				}

				// Advance uses the same widths and one pixel of spacing as measureText, so layout
				// and drawing agree.
				x += bold ? this.boldDigitWidths[index] : this.digitWidths[index];
				x++; // Add one for letter spacing.
			} else if ((index >= 65) && (index <= 90)) {
				index -= 65; // Get a sane index.

				if ((x < limit) && (x >= 0)) {
					if (bold) {
						g.setClip(x, top, this.boldUpperWidths[index],
								this.boldRowHeight);
						g.drawImage(this.boldUpperFont, x
								- this.boldUpperOffsets[index], top, Graphics.TOP
								| Graphics.LEFT);
					} else {
						g.setClip(x, top, this.upperWidths[index], this.rowHeight);
						g.drawImage(this.upperFont, x - this.upperOffsets[index],
								top, Graphics.TOP | Graphics.LEFT);
					}
				}

				x += bold ? this.boldUpperWidths[index]
						: this.upperWidths[index];
				x++; // Add one for letter spacing.
			} else if ((index >= 97) && (index <= 122)) {
				index -= 97; // Get a sane index.

				if ((x < limit) && (x >= 0)) {
					if (bold) {
						g.setClip(x, top, this.boldLowerWidths[index],
								this.boldRowHeight);
						g.drawImage(this.boldLowerFont, x
								- this.boldLowerOffsets[index], top, Graphics.TOP
								| Graphics.LEFT);
					} else {
						g.setClip(x, top, this.lowerWidths[index], this.rowHeight);
						g.drawImage(this.lowerFont, x - this.lowerOffsets[index],
								top, Graphics.TOP | Graphics.LEFT);
					}
				}

				x += bold ? this.boldLowerWidths[index]
						: this.lowerWidths[index];
				x++; // Add one for letter spacing.
			} else if ((index >= 33) && (index <= 47)) {
				index -= 33; // Get a sane index.

				if ((x < limit) && (x >= 0)) {
					if (bold) {
						g.setClip(x, top, this.boldSymbolWidths[index],
								this.boldRowHeight);
						g.drawImage(this.boldSymbolFont, x
								- this.boldSymbolOffsets[index], top, Graphics.TOP
								| Graphics.LEFT);
					} else {
						g.setClip(x, top, this.symbolWidths[index], this.rowHeight);
						g.drawImage(this.symbolFont, x - this.symbolOffsets[index],
								top, Graphics.TOP | Graphics.LEFT);
					}
				}

				x += bold ? this.boldSymbolWidths[index]
						: this.symbolWidths[index];
				x++; // Add one for letter spacing.
			} else if (index == 32) { // Space.
				x += 5;
			} else if (index == 163) { // Pound.
				// The pound image holds one glyph, so it is drawn at x with no offset and a 5 px
				// clip, then x moves 7 px, matching measureText.
				if ((x < limit) && (x >= 0)) {
					if (bold) {
						g.setClip(x, top, 5, this.boldRowHeight);
						g.drawImage(this.boldPoundFont, x, top, Graphics.TOP
								| Graphics.LEFT);
					} else {
						g.setClip(x, top, 5, this.rowHeight);
						g.drawImage(this.poundFont, x, top, Graphics.TOP
								| Graphics.LEFT);
					}
				}

				x += 7;
			} else {
				// Unsupported characters are reported and take no width, as in measureText.
				System.out.println("No font for character " + index + "(" + data[i]
						+ ")");
			}
		}

		return;
	}
}
