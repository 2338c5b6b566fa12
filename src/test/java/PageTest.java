/*
 * Drives the help and about pages through the running MIDlet and checks PageScreen.setText's
 * wrapping on a page built by hand. One MIDlet, started in the @BeforeClass method, serves all
 * three tests. Each page test opens its page from the main menu with Emulator.choose and ends back
 * on that menu, which the next choose needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The help and about pages, and the word wrapping of PageScreen.setText. */
public class PageTest {
    static TreasureHunt game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
    }

    @Test
    public void helpShowsTheTextThatKeysAndADragScroll() {
        Emulator.choose(6);
        PageScreen page = (PageScreen) Emulator.current();
        assertEquals(12, game.state);
        // The help text must run past the last line shown, or the scroll checks below would find
        // nothing to move.
        assertTrue("needs scrolling", page.lineCount > page.visibleEnd);
        page.keyPressed(-2);
        assertEquals(1, page.firstLine);
        page.keyPressed(-1);
        assertEquals(0, page.firstLine);
        // A drag 30 pixels upward, from y 150 to y 120, scrolls down by one line.
        page.pointerPressed(100, 150);
        page.pointerDragged(100, 120);
        assertEquals(1, page.firstLine);

        page.keyPressed(-7);
        Emulator.settle();
        assertSame(game.menu, Emulator.current());
        assertEquals(1, game.state);
    }

    @Test
    public void aboutShowsTheAboutImageAndTheCornerTapGoesBack() {
        Emulator.choose(7);
        PageScreen page = (PageScreen) Emulator.current();
        assertEquals(13, game.state);
        assertTrue(page.aboutImage != null);
        page.pointerPressed(310, 230);
        Emulator.settle();
        assertSame(game.menu, Emulator.current());
    }

    @Test
    public void setTextWrapsAtWordsSplitsLongWordsAndBreaksAtNewlines() {
        PageScreen page = new PageScreen("TEST", game);
        // The widest a wrapped line may be: the 320-pixel screen less one "M" at size 12 and the
        // page's label gap.
        int maxWidth = game.screenWidth - BitmapFont.getTextWidth("M", 12) - page.labelGap;

        page.setText("ONE\nTWO");
        assertEquals(2, page.lineCount);
        assertEquals("ONE", page.lines[0]);
        // A line that ends at a newline has no trailing space, but the text's last line gains one.
        assertEquals("TWO ", page.lines[1]);

        // 52 letters with no space are too wide for one line, so setText splits the word across
        // two lines whose joined text is the word plus the trailing space.
        String word = "ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTUVWXYZ";
        page.setText(word);
        assertEquals(2, page.lineCount);
        assertTrue(BitmapFont.getTextWidth(page.lines[0], 12) <= maxWidth);
        assertEquals(word + " ", page.lines[0] + page.lines[1]);

        StringBuffer words = new StringBuffer();
        for (int i = 0; i < 30; i++) {
            words.append("WORD ");
        }
        page.setText(words.toString().trim());
        assertTrue(page.lineCount > 2);
        for (int i = 0; i < page.lineCount; i++) {
            assertTrue(BitmapFont.getTextWidth(page.lines[i].trim(), 12) <= maxWidth);
            // Removing every "WORD " from a line must leave nothing, so each line holds only whole
            // words.
            assertTrue(page.lines[i], (page.lines[i].trim() + " ").replaceAll("WORD ", "").isEmpty());
        }
    }
}
