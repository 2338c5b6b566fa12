/*
 * Draws text from horizontal glyph strip images: each character is cut out by clipping to its cell
 * and drawing the whole strip shifted left by that glyph's offset. Width tables per glyph height
 * give each character's advance, and loadGlyphTables must run before any drawing to build the
 * offset tables as running sums and load the strip images that drawChar reads. getTextWidth sums
 * advances, drawAligned moves the origin by that width or by the glyph height according to anchor
 * bits, and drawText walks a pen across the string. Heights 18, 20 and 22 index their tables from
 * '0', the smaller heights from '!'.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
	// Glyph widths for size 22, indexed from '0'
	static byte[] digitWidths22 = { 7, 5, 9, 7,
		7, 8, 6, 8,
		7, 7, 3, 3,
		6, 6, 7, 6,
		8, 9, 8, 7,
		7, 7, 8, 8,
		8, 3, 6, 8,
		6, 9, 8, 7,
		7, 8, 8, 7,
		6, 8, 8, 10,
		9, 9, 7 };

	// Glyph widths for size 20, indexed from '0'
	static byte[] digitWidths20 = { 8, 7, 10, 8,
		9, 8, 8, 9,
		9, 8, 3, 4,
		7, 8, 7, 6,
		11, 10, 9, 9,
		8, 8, 9, 10,
		9, 4, 7, 10,
		7, 10, 9, 9,
		8, 9, 9, 8,
		8, 9, 10, 11,
		11, 10, 8 };

	// Glyph widths for size 18, indexed from '0'
	static byte[] digitWidths18 = { 10, 9, 12, 11,
		11, 11, 10, 11,
		11, 11, 5, 5,
		9, 10, 9, 8,
		13, 13, 12, 11,
		11, 10, 11, 12,
		11, 6, 9, 12,
		10, 13, 11, 12,
		10, 12, 11, 10,
		10, 11, 13, 15,
		13, 14, 11 };

	// Glyph widths for size 16, indexed from '!'
	static byte[] letterWidths16 = { 4, 8, 9, 9,
		16, 12, 4, 5,
		5, 6, 9, 4,
		5, 4, 5, 9,
		9, 9, 9, 9,
		9, 9, 9, 9,
		9, 6, 6, 9,
		9, 9, 10, 16,
		11, 12, 12, 12,
		11, 10, 12, 12,
		4, 9, 12, 10,
		13, 12, 12, 11,
		12, 12, 11, 10,
		12, 12, 15, 11,
		11, 9, 5, 5,
		5, 9, 10, 5,
		9, 10, 9, 10,
		9, 6, 10, 10,
		3, 4, 9, 4,
		14, 10, 10, 10,
		10, 7, 9, 5,
		10, 9, 13, 9,
		9, 9, 6, 4,
		6, 9 };

	// Glyph widths for size 14, indexed from '!'
	static byte[] letterWidths14 = { 4, 7, 8, 8,
		10, 10, 3, 5,
		5, 5, 8, 4,
		5, 4, 5, 8,
		8, 8, 8, 8,
		8, 8, 8, 8,
		8, 4, 4, 8,
		8, 8, 9, 14,
		9, 10, 10, 10,
		9, 9, 11, 10,
		4, 8, 10, 8,
		13, 10, 11, 9,
		11, 10, 9, 8,
		10, 9, 13, 9,
		10, 9, 5, 5,
		5, 8, 9, 5,
		8, 9, 8, 9,
		9, 5, 9, 9,
		4, 4, 8, 4,
		12, 9, 9, 9,
		9, 7, 8, 5,
		9, 9, 11, 8,
		7, 7, 5, 3,
		5, 8 };

	// Glyph widths for size 12, indexed from '!'
	static byte[] letterWidths12 = { 3, 6, 8, 6,
		9, 9, 3, 4,
		5, 4, 7, 3,
		4, 4, 4, 7,
		6, 7, 7, 7,
		7, 7, 7, 7,
		7, 3, 3, 7,
		7, 7, 7, 12,
		8, 8, 8, 8,
		7, 6, 8, 8,
		3, 7, 8, 7,
		10, 8, 9, 8,
		9, 9, 8, 7,
		8, 10, 12, 8,
		9, 7, 4, 4,
		4, 7, 8, 4,
		7, 7, 7, 7,
		7, 5, 7, 7,
		3, 4, 7, 3,
		11, 7, 7, 7,
		7, 5, 7, 5,
		7, 8, 10, 7,
		8, 6, 6, 2,
		6, 7 };

	// Glyph widths for size 10, indexed from '!'
	static byte[] letterWidths10 = { 3, 5, 7, 6,
		9, 7, 2, 3,
		3, 4, 6, 3,
		3, 2, 4, 6,
		4, 6, 6, 6,
		6, 6, 6, 6,
		6, 2, 2, 6,
		6, 6, 6, 11,
		8, 6, 6, 6,
		6, 5, 7, 6,
		2, 5, 6, 5,
		8, 6, 7, 6,
		7, 6, 6, 6,
		6, 8, 9, 7,
		6, 5, 3, 4,
		3, 5, 7, 3,
		6, 6, 6, 6,
		6, 4, 6, 6,
		2, 4, 5, 2,
		8, 6, 6, 6,
		6, 4, 6, 4,
		6, 7, 10, 6,
		6, 5, 4, 3,
		5, 8 };

	// Glyph widths for size 9, never initialized
	static byte[] letterWidths9;

	static short[] glyphOffsets9;

	/**
	 * Left edge in pixels of each glyph inside its strip image, built by loadGlyphTables as a
	 * running sum of the matching width table; these tables share the index base of their width
	 * table.
	 */
	static short[] glyphOffsets10;

	static short[] glyphOffsets12;

	static short[] glyphOffsets14;

	static short[] glyphOffsets16;

	/**
	 * Same as the letter offsets but indexed from '0', matching digitWidths18, digitWidths20 and
	 * digitWidths22.
	 */
	static short[] digitOffsets18;

	static short[] digitOffsets20;

	static short[] digitOffsets22;

	static Image[] defaultFont;

	/**
	 * Each colour array has six slots, of which loadGlyphTables fills only slot 2; drawChar reads
	 * slot 2 of whiteFont for heights 10 to 16 and of redFont or greenFont for heights 18 to 22.
	 */
	static Image[] whiteFont;

	static Image[] redFont;

	static Image[] greenFont;

	static int unusedOffset = 0;

	/**
	 * Advance for ' ', which has no glyph in any strip.
	 */
	static int spaceWidth = 4;

	static int tabWidth = 8;

	static int unusedFlag = 1;

	/**
	 * Picks whiteFont over defaultFont, and only for glyph height 9.
	 */
	static boolean useAltFont = false;

	/**
	 * Must run before drawChar, since drawChar indexes the offset tables and strip images this
	 * fills.
	 */
	public static void loadGlyphTables() {
		glyphOffsets10 = new short[letterWidths10.length];
		glyphOffsets12 = new short[letterWidths12.length];
		glyphOffsets14 = new short[letterWidths14.length];
		glyphOffsets16 = new short[letterWidths16.length];
		digitOffsets18 = new short[digitWidths18.length];
		digitOffsets20 = new short[digitWidths20.length];
		digitOffsets22 = new short[digitWidths22.length];

		glyphOffsets10[0] = 0;
		glyphOffsets12[0] = 0;
		glyphOffsets14[0] = 0;
		glyphOffsets16[0] = 0;
		digitOffsets18[0] = 0;
		digitOffsets20[0] = 0;
		digitOffsets22[0] = 0;

		int i = 1;
		try {
			// Each offset is the previous offset plus the previous glyph's width; with
			// letterWidths10 starting 3, 5, 7 this gives 0, 3, 8, 15, so '!' starts at pixel 0,
			// '"' at 3 and '#' at 8.
			for (i = 1; i < letterWidths10.length; i++) {
				glyphOffsets10[i] = (short) ((glyphOffsets10[i - 1]) + letterWidths10[i - 1]);
			}

			for (i = 1; i < letterWidths12.length; i++) {
				glyphOffsets12[i] = (short) ((glyphOffsets12[i - 1]) + letterWidths12[i - 1]);
			}

			for (i = 1; i < letterWidths14.length; i++) {
				glyphOffsets14[i] = (short) ((glyphOffsets14[i - 1]) + letterWidths14[i - 1]);
			}

			for (i = 1; i < letterWidths16.length; i++) {
				glyphOffsets16[i] = (short) ((glyphOffsets16[i - 1]) + letterWidths16[i - 1]);
			}

			// Digit tables start at '0'; digitWidths18 starting 10, 9, 12 gives offsets 0, 10, 19.
			for (i = 1; i < digitWidths18.length; i++) {
				digitOffsets18[i] = (short) ((digitOffsets18[i - 1]) + digitWidths18[i - 1]);
			}

			for (i = 1; i < digitWidths20.length; i++) {
				digitOffsets20[i] = (short) ((digitOffsets20[i - 1]) + digitWidths20[i - 1]);
			}

			for (i = 1; i < digitWidths22.length; i++) {
				digitOffsets22[i] = (short) ((digitOffsets22[i - 1]) + digitWidths22[i - 1]);
			}
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Each image load has its own try, so a missing file leaves only that colour's slot empty
		// and the other colours still load.
		try {

			redFont = new Image[6];

			redFont[2] = Image.createImage("/r1.png");
		}
		catch (Exception ex) {   ex.printStackTrace();  }

		try {

			whiteFont = new Image[6];

			whiteFont[2] = Image.createImage("/w1.png");

		}
		catch (Exception ex) { ex.printStackTrace(); }

		try {

			greenFont = new Image[6];

			greenFont[2] = Image.createImage("/g1.png");
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Returns the pen advance for c at the given height: printable ASCII looks up the width table
	 * for that height, space and tab use fixed widths. For example 'A' at height 10 is index 'A' -
	 * '!' = 32 in letterWidths10, which is 8.
	 */
	static int getCharAdvance(char c, int glyphHeight) {

		// Letters

		if (c > ' ' && c < '\177') {
			switch(glyphHeight)
			{
			case 9:
				return letterWidths9[c - '!'];

			case 10:
				return letterWidths10[c - '!'];

			case 12:
				return letterWidths12[c - '!'];

			case 14:
				return letterWidths14[c - '!'];

			case 16:
				return letterWidths16[c - '!'];

			case 18:
				return digitWidths18[c - '0'];

			case 20:
				return digitWidths20[c - '0'];

			case 22:
				return digitWidths22[c - '0'];
			}
		}
		// Space Character
		else if (c == ' ') {
			return spaceWidth;
		}
		// Tab Character
		else if (c == '\t') {
			return tabWidth;
		}

		// Reached for any other control character and for a printable character at a height with
		// no table.
		return 0;
	}

	/**
	 * Sums per-character advances; it must be called with the same height used for drawing so
	 * alignment matches. "AB" at height 10 gives 8 + 6 = 14.
	 */
	static int getTextWidth(String str, int glyphHeight) {
		int totalWidth = 0;
		int strLength = str.length();

		for (int i = 0; i < strLength; i++) {
			totalWidth = totalWidth
					+ getCharAdvance(str.charAt(i), glyphHeight);
		}

		return totalWidth;
	}

	/**
	 * Turns Graphics anchor bits into an origin shift before drawing. LEFT is tested before RIGHT
	 * and RIGHT before HCENTER, and likewise TOP before BOTTOM before VCENTER; a mask of 0 leaves
	 * x and y unchanged. Vertical shifts use glyphHeight, not a measured height, so a BOTTOM
	 * anchor at height 20 moves y up 20.
	 */
	static void drawAligned(Graphics g, String str, int x, int y, int mask,
			int glyphHeight, int fontIndex) {
		int alignX = 0;
		int alignY = 0;

		if ((mask & Graphics.LEFT) != 0) {
			alignX = 1;
		} else if ((mask & Graphics.RIGHT) != 0) {
			alignX = 2;
		} else if ((mask & Graphics.HCENTER) != 0) {
			alignX = 3;
		}

		if ((mask & Graphics.TOP) != 0) {
			alignY = 1;
		} else if ((mask & Graphics.BOTTOM) != 0) {
			alignY = 2;
		} else if ((mask & Graphics.VCENTER) != 0) {
			alignY = 3;
		}

		switch (alignX) {
		case 1:
			break;

		case 2:
			x -= getTextWidth(str, glyphHeight);
			break;

		case 3:
			// Integer halving: a text width of 15 moves x left by 7.
			x -= getTextWidth(str, glyphHeight) / 2;
			break;
		}

		switch (alignY) {
		case 1:
			break;

		case 2:
			y -= glyphHeight;
			break;

		case 3:
			y -= glyphHeight / 2;
			break;
		}

		drawText(g, str, x, y, glyphHeight, fontIndex);
	}

	/**
	 * The pen moves right by whatever drawChar returns, so characters that draw nothing still take
	 * up their advance.
	 */
	public static void drawText(Graphics g, String str, int x, int y, int glyphHeight, int fontIndex) {
		int penX = x;
		int strLength = str.length();

		for (int i = 0; i < strLength; i++) {
			penX += drawChar(g, str.charAt(i), penX, y, glyphHeight, fontIndex);
		}

		// drawChar leaves the clip set to the last glyph cell; it is widened to 360 by 640 here so
		// later drawing is not cut off.
		g.setClip(0, 0, 360, 640);
	}

	/**
	 * Clips to one glyph cell at (x, y) and draws the strip image shifted left by the glyph's
	 * offset, so only that glyph shows through the clip. Returns the advance used by drawText.
	 */
	static int drawChar(Graphics g, char c, int x, int y, int glyphHeight, int fontIndex) {

		// Letters

		if (c > ' ' && c < '\177') {

			switch(glyphHeight)
			{
			case 9:
				g.setClip(x, y, letterWidths9[c - '!'], glyphOffsets9[c - '!']);
				if(useAltFont)
					g.drawImage(whiteFont[0], x - glyphOffsets9[c - '!'], y, Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(defaultFont[0], x - glyphOffsets9[c - '!'], y, Graphics.TOP | Graphics.LEFT);
				return letterWidths9[c - '!'];


			case 10:
				// For 'A' at height 10 the clip is 8 by 10 pixels, and the strip's left edge is
				// placed at x minus the glyph's offset so the 'A' lands in the clip.
				g.setClip(x, y, letterWidths10[c - '!'], glyphHeight);
				g.drawImage(whiteFont[2], x - glyphOffsets10[c - '!'], y, Graphics.TOP | Graphics.LEFT);
				return letterWidths10[c - '!'];

			case 12:
				g.setClip(x, y, letterWidths12[c - '!'], glyphHeight);
				g.drawImage(whiteFont[2], x - glyphOffsets12[c - '!'], y, Graphics.TOP | Graphics.LEFT);
			return letterWidths12[c - '!'];

			case 14:
				g.setClip(x, y, letterWidths14[c - '!'], glyphHeight);
				g.drawImage(whiteFont[2], x - glyphOffsets14[c - '!'], y, Graphics.TOP | Graphics.LEFT);
			return letterWidths14[c - '!'];

			case 16:
				g.setClip(x, y, letterWidths16[c - '!'], glyphHeight);
				g.drawImage(whiteFont[2], x - glyphOffsets16[c - '!'], y, Graphics.TOP | Graphics.LEFT);
			return letterWidths16[c - '!'];

			case 18:
				// fontIndex 1 picks the red strip and 2 the green; any other value draws nothing
				// but still returns the advance.
				if(fontIndex == 1) {
					g.setClip(x, y, digitWidths18[c - '0'], glyphHeight);
					g.drawImage(redFont[2], x - digitOffsets18[c - '0'], y, Graphics.TOP | Graphics.LEFT);
				}
				else if(fontIndex == 2) {
					g.setClip(x, y, digitWidths18[c - '0'], glyphHeight);
					g.drawImage(greenFont[2], x - digitOffsets18[c - '0'], y, Graphics.TOP | Graphics.LEFT);
				}
				return digitWidths18[c - '0'];

			case 20:
				if(fontIndex == 1) {
					// At heights 20 and 22 the clip height is 14 pixels, not glyphHeight.
					g.setClip(x, y, digitWidths20[c - '0'], 14);
					g.drawImage(redFont[2], x - digitOffsets20[c - '0'], y, Graphics.TOP | Graphics.LEFT);
				}
				else if(fontIndex == 2) {
					g.setClip(x, y, digitWidths20[c - '0'], 14);
					g.drawImage(greenFont[2], x - digitOffsets20[c - '0'], y, Graphics.TOP | Graphics.LEFT);
				}
				return digitWidths20[c - '0'];

			case 22:
				if(fontIndex == 1) {
					g.setClip(x, y, digitWidths22[c - '0'], 14);
					g.drawImage(redFont[2], x - digitOffsets22[c - '0'], y, Graphics.TOP | Graphics.LEFT);
				}
				else if(fontIndex == 2) {
					g.setClip(x, y, digitWidths22[c - '0'], 14);
					g.drawImage(greenFont[2], x - digitOffsets22[c - '0'], y, Graphics.TOP | Graphics.LEFT);
				}
				return digitWidths22[c - '0'];
			}

		}

		// Space, tab and other characters outside '!'..'~' draw nothing and only advance the pen.
		return getCharAdvance(c, glyphHeight);
	}
}
