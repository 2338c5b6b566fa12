import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Play, in the order a player meets it, on level 1: a wall row, then player (4,1), box (4,2),
 * target (1,2).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    static TreasureHunt game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
    }

    static boolean playerAt(int x, int y) throws Exception {
        return Emulator.cell(game.board, "playerLayer", x, y) != 0;
    }

    static int box(int x, int y) throws Exception {
        return Emulator.cell(game.board, "boxLayer", x, y);
    }

    @Test
    public void a_newGameOpensLevelOneWhereKeysAndTouchMoveThePlayer() throws Exception {
        Emulator.choose(0);
        GameScreen screen = game.gameScreen;
        assertSame(screen, Emulator.current());
        assertEquals(1, game.currentLevel);
        assertTrue(playerAt(4, 1));

        screen.keyPressed(GameScreen.KEY_NUM6);
        assertTrue(playerAt(5, 1));
        // The right arrow goes through the emulator's key states, which the game loop polls.
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(-4);
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyReleased(-4);
        // Polled keys act on the game loop's schedule, so the test sleeps before it checks.
        Thread.sleep(1200);
        assertTrue("the wall stops the player", playerAt(5, 1));
        // Only the NUM6 step counts: the wall blocked the arrow key's step.
        assertEquals(1, game.board.getMoveCount());

        // The middle cell of the touch d-pad's lower row is down.
        screen.pointerPressed(screen.dpadX + 60, screen.dpadY + 60);
        assertTrue(playerAt(5, 2));
        // Left from (5,2) pushes the box from (4,2) to (3,2): the third move.
        screen.keyPressed(GameScreen.KEY_NUM4);
        assertTrue(playerAt(4, 2));
        assertEquals(4, box(3, 2));
        assertEquals(0, box(4, 2));
        assertEquals(3, game.board.getMoveCount());
    }

    @Test
    public void b_undoByKeyOrTapPullsThePushedBoxBack() throws Exception {
        GameScreen screen = game.gameScreen;
        // Undo puts the player back at (5,2) and the pushed box back at (4,2).
        screen.keyPressed(-6);
        assertTrue(playerAt(5, 2));
        assertEquals(4, box(4, 2));
        assertEquals(0, box(3, 2));

        // The left key pushes the box again; a tap at the lower left then undoes that push.
        screen.keyPressed(-3);
        screen.pointerPressed(30, 230);
        screen.pointerReleased(30, 230);
        assertTrue(playerAt(5, 2));
        assertEquals(4, box(4, 2));
    }

    @Test
    public void c_backLeavesTheLevelInPlayForContinueAndRestart() throws Exception {
        GameScreen screen = game.gameScreen;
        // A tap at the lower right is Back.
        screen.pointerPressed(300, 230);
        screen.pointerReleased(300, 230);
        Emulator.settle();
        assertSame(game.menu, Emulator.current());
        assertEquals(1, game.state);

        // CONTINUE keeps the board as it was: the player is still at (5,2).
        Emulator.choose(1);
        assertSame(screen, Emulator.current());
        assertTrue(playerAt(5, 2));

        screen.keyPressed(-7);
        Emulator.settle();
        // RESTART resets the level: player (4,1), box (4,2), no moves.
        Emulator.choose(2);
        assertSame(screen, Emulator.current());
        assertTrue(playerAt(4, 1));
        assertFalse(playerAt(5, 2));
        assertEquals(4, box(4, 2));
        assertEquals(0, game.board.getMoveCount());
    }

    @Test
    public void d_solvingShowsTheBannerThenOpensAndSavesTheNextLevel() throws Exception {
        GameScreen screen = game.gameScreen;
        GameBoard level1 = game.board;
        // From (4,1): right to (5,1), down to (5,2), then three lefts push the box from (4,2) to
        // (3,2), (2,2) and onto the target at (1,2).
        for (int key : new int[] {-4, -2, -3, -3, -3}) {
            screen.keyPressed(key);
        }
        assertEquals(6, box(1, 2));
        assertTrue(game.board.isSolved());
        Emulator.waitFor(() -> screen.solvedFrames > 0);
        assertFalse("no undo under the banner", screen.undoAllowed);

        // Back under the banner, then RESTART or NEW GAME: the level takes undo again, its banner
        // count starts anew, and it is solved anew.
        for (int item : new int[] {2, 0}) {
            Emulator.waitFor(() -> screen.solvedFrames > 0);
            screen.keyPressed(-7);
            Emulator.settle();
            Emulator.choose(item);
            assertTrue(screen.undoAllowed);
            assertEquals(0, screen.solvedFrames);
            for (int key : new int[] {-4, -2, -3, -3, -3}) {
                screen.keyPressed(key);
            }
        }

        // After the last solve, level 2 opens and is saved; a fresh Progress reads unlocked 2 from
        // the store.
        Emulator.waitFor(() -> game.currentLevel == 2 && game.board != level1 && !game.board.isSolved());
        assertEquals(2, game.progress.savedLevel);
        assertEquals(2, new Progress().unlocked);
    }

    @Test
    public void e_levelListOpensOnlyUnlockedLevels() throws Exception {
        game.gameScreen.keyPressed(-7);
        Emulator.settle();
        Emulator.choose(3);
        MenuCanvas levels = game.levelMenu;
        assertSame(levels, Emulator.current());
        assertEquals(10, game.state);
        // One row per level up to finalLevel.
        assertEquals(97, levels.getItemCount());

        // Level 3 is locked: select does nothing.
        levels.keyPressed(-2);
        levels.keyPressed(-2);
        levels.keyPressed(-5);
        assertTrue(levels.accepting);
        assertFalse(levels.selecting);

        levels.keyPressed(-7);
        Emulator.settle();
        assertSame(game.menu, Emulator.current());
        Emulator.choose(3);
        // LEVELS, then the second row, opens level 2.
        Emulator.choose(1);
        assertSame(game.gameScreen, Emulator.current());
        assertEquals(2, game.currentLevel);
    }

    @Test
    public void f_continueAfterARestartOpensTheSavedLevel() throws Exception {
        Emulator.exit();
        game = Emulator.start();
        // A fresh MIDlet has no board, so CONTINUE opens the saved level 2 from the record store.
        assertEquals(null, game.board);
        Emulator.choose(1);
        assertSame(game.gameScreen, Emulator.current());
        assertEquals(2, game.currentLevel);
    }

    @Test
    public void g_theLastLevelEndsWithTheCongratulationAndTheMenu() throws Exception {
        game.loadLevel(97);
        String moves = "DLDDLRRDDLULLURULRRURDDLLDLUU";
        for (int i = 0; i < moves.length(); i++) {
            // The index in "UDLR" gives the key: U -1, D -2, L -3, R -4.
            game.gameScreen.keyPressed(-1 - "UDLR".indexOf(moves.charAt(i)));
        }
        assertTrue(game.board.isSolved());
        Emulator.waitFor(() -> game.gameScreen.solvedFrames > 0);
        // Undo under the congratulation leaves the level solved.
        game.gameScreen.keyPressed(-6);
        assertTrue("no undo under the congratulation", game.board.isSolved());
        // The menu then comes back with no key press, and progress is saved as complete.
        Emulator.waitFor(() -> Emulator.current() == game.menu);
        assertEquals(97, game.currentLevel);
        assertTrue(new Progress().complete);
    }
}
