import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 13 and 14, and the word wrapping of PageScreen.setText. */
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
        assertTrue("needs scrolling", page.pageCount > page.visibleEnd);
        page.keyPressed(-2);
        assertEquals(1, page.firstPage);
        page.keyPressed(-1);
        assertEquals(0, page.firstPage);
        page.pointerPressed(100, 150);
        page.pointerDragged(100, 120);
        assertEquals(1, page.firstPage);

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
        int maxWidth = game.screenWidth - BitmapFont.getTextWidth("M", 12) - page.labelGap;

        page.setText("ONE\nTWO");
        assertEquals(2, page.pageCount);
        assertEquals("ONE", page.pages[0]);
        assertEquals("TWO ", page.pages[1]);

        String word = "ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTUVWXYZ";
        page.setText(word);
        assertEquals(2, page.pageCount);
        assertTrue(BitmapFont.getTextWidth(page.pages[0], 12) <= maxWidth);
        assertEquals(word + " ", page.pages[0] + page.pages[1]);

        StringBuffer words = new StringBuffer();
        for (int i = 0; i < 30; i++) {
            words.append("WORD ");
        }
        page.setText(words.toString().trim());
        assertTrue(page.pageCount > 2);
        for (int i = 0; i < page.pageCount; i++) {
            assertTrue(BitmapFont.getTextWidth(page.pages[i].trim(), 12) <= maxWidth);
            assertTrue(page.pages[i], (page.pages[i].trim() + " ").replaceAll("WORD ", "").isEmpty());
        }
    }
}
