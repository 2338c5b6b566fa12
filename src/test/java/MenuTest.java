import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start, the main menu and EXIT. */
public class MenuTest {

    @Test
    public void startShowsTheMenuThatKeysTapsAndDragsDriveAndExitEnds() throws Exception {
        TreasureHunt game = Emulator.start();
        MenuCanvas menu = game.menu;
        assertEquals(1, game.state);
        assertEquals(8, menu.getItemCount());
        assertEquals("NEW GAME", menu.items[0]);

        // UP from the first row wraps to the last and scrolls the window; DOWN wraps back.
        menu.keyPressed(-1);
        assertEquals(7, menu.getSelectedIndex());
        // The window shows five rows, so selecting row 7 puts rows 3 to 7 in view.
        assertEquals(3, menu.firstVisible);
        // A tap below the last row drawn selects nothing.
        menu.pointerPressed(100, 210);
        menu.pointerReleased(100, 210);
        assertEquals(7, menu.getSelectedIndex());
        assertFalse(menu.selecting);
        menu.keyPressed(-2);
        assertEquals(0, menu.getSelectedIndex());
        assertEquals(0, menu.firstVisible);

        // A drag of more than 50 pixels upward moves one row down; ten pixels more move none.
        menu.pointerPressed(100, 180);
        // 180 to 120 is a 60 pixel drag and moves one row. The next 10 pixels are below the
        // threshold.
        menu.pointerDragged(100, 120);
        menu.pointerDragged(100, 110);
        assertEquals(1, menu.getSelectedIndex());

        // A tap on the fifth row selects it, runs the star animation, then the action: SOUND.
        menu.pointerPressed(100, 65 + 4 * 27 + 5);
        menu.pointerReleased(100, 65 + 4 * 27 + 5);
        assertEquals(4, menu.getSelectedIndex());
        assertTrue(menu.selecting);
        Emulator.waitFor(() -> menu.accepting);
        assertEquals("SOUND OFF", menu.items[4]);
        assertSame(menu, Emulator.current());

        Emulator.exit();
        // EXIT runs destroyApp, which stops the menu's animation thread.
        assertTrue(menu.animThread == null);
    }
}
