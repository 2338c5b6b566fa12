import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on: pushing, undo, solving, unlocking, and the shipped levels. */
public class RulesTest {
    static TreasureHunt game;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.start();
    }

    // One row at y 1, from x 0: the tile codes given, walls above and below.
    static GameBoard row(int... codes) {
        GameBoard board = new GameBoard();
        for (int x = 0; x < codes.length; x++) {
            board.placeTile(new Point(x, 0), 3);
            board.placeTile(new Point(x, 2), 3);
            board.placeTile(new Point(x, 1), codes[x]);
        }
        return board;
    }

    @Test
    public void aBoxMovesOnlyOntoAFreeCellAndUndoPullsItBack() throws Exception {
        // wall, player, box, floor, box, floor, target, wall
        GameBoard board = row(3, 2, 4, 1, 4, 1, 5, 3);
        // Direction 1 is a step right, so the box at x 2 goes to x 3.
        board.movePlayer(1);
        assertEquals(4, Emulator.cell(board, "boxLayer", 3, 1));
        assertEquals(1, board.getMoveCount());

        // Two boxes in a row stay where they are, and so does the player.
        board.movePlayer(1);
        assertEquals(4, Emulator.cell(board, "boxLayer", 3, 1));
        assertEquals(4, Emulator.cell(board, "boxLayer", 4, 1));
        assertTrue(Emulator.cell(board, "playerLayer", 2, 1) != 0);
        // A blocked push does not count as a move.
        assertEquals(1, board.getMoveCount());

        // Undo after a blocked push, or a step into a wall, moves nothing.
        for (int direction : new int[] {1, 2}) {
            board.movePlayer(direction);
            board.movePlayer(4);
            assertTrue(Emulator.cell(board, "playerLayer", 2, 1) != 0);
            assertEquals(4, Emulator.cell(board, "boxLayer", 3, 1));
            assertEquals(4, Emulator.cell(board, "boxLayer", 4, 1));
        }

        // A step without a push undoes without moving a box.
        board.movePlayer(0);
        board.movePlayer(4);
        assertEquals(4, Emulator.cell(board, "boxLayer", 3, 1));
        assertTrue(Emulator.cell(board, "playerLayer", 2, 1) != 0);

        // Undo of a push puts the box back where it was.
        GameBoard pushed = row(3, 2, 4, 1, 5, 3);
        pushed.movePlayer(1);
        pushed.movePlayer(4);
        assertEquals(4, Emulator.cell(pushed, "boxLayer", 2, 1));
        assertEquals(0, Emulator.cell(pushed, "boxLayer", 3, 1));
        assertTrue(Emulator.cell(pushed, "playerLayer", 1, 1) != 0);
    }

    @Test
    public void theBoardIsSolvedWhenEveryTargetHoldsABox() throws Exception {
        GameBoard board = row(3, 2, 4, 5, 4, 1, 5, 3);
        board.movePlayer(1);
        // A box on a target has code 6.
        assertEquals(6, Emulator.cell(board, "boxLayer", 3, 1));
        assertFalse("one target is still empty", board.isSolved());

        // A box pushed off a target is a plain box again; the wall stops a box.
        GameBoard single = row(3, 2, 4, 5, 1, 3);
        // The box moves onto the target at x 3, which solves the only target.
        single.movePlayer(1);
        assertTrue(single.isSolved());
        single.movePlayer(1);
        // The first push moves the box to x 4. The second is stopped by the wall at x 5.
        single.movePlayer(1);
        assertEquals(4, Emulator.cell(single, "boxLayer", 4, 1));
        assertFalse(single.isSolved());
        single.movePlayer(1);
        assertEquals(4, Emulator.cell(single, "boxLayer", 4, 1));
    }

    @Test
    public void unlockedLevelsGrowToTheSavedLevelAndNeverShrink() {
        Progress progress = new Progress();
        assertEquals(1, progress.savedLevel);
        assertEquals(1, progress.unlocked);
        progress.savedLevel = 5;
        progress.save();
        progress.savedLevel = 3;
        progress.save();
        Progress read = new Progress();
        assertEquals(3, read.savedLevel);
        // Lowering savedLevel from 5 to 3 keeps unlocked at 5.
        assertEquals(5, read.unlocked);
        assertFalse(read.complete);
    }

    @Test
    public void everyShippedLevelLoadsWithOnePlayerAndAsManyBoxesAsTargets() throws Exception {
        for (int n = 1; n <= game.gameScreen.finalLevel; n++) {
            game.loadLevel(n);
            GameBoard board = game.board;
            // The board's boxes and targets vectors are read by reflection.
            int boxes = ((Vector) Emulator.field(board, "boxes")).size();
            assertTrue("level " + n, boxes > 0);
            assertEquals("level " + n, boxes, ((Vector) Emulator.field(board, "targets")).size());
            assertFalse("level " + n, board.isSolved());
            int players = 0;
            // Every cell of a 24x24 area is scanned for the player.
            for (int y = 0; y < 24; y++) {
                for (int x = 0; x < 24; x++) {
                    players += Emulator.cell(board, "playerLayer", x, y) == 0 ? 0 : 1;
                }
            }
            assertEquals("level " + n, 1, players);
        }
        // goBack stops the game and shows the menu for the next test.
        game.goBack();
    }
}
