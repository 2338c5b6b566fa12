import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.TiledLayer;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs TreasureHunt in-process in MicroEmulator's Headless host at 320x240, with record stores
 * kept in files under a fresh home folder, so that they outlive a restart of the MIDlet.
 */
class Emulator {
    static TreasureHunt game;

    static TreasureHunt start() throws Exception {
        if (game == null) {
            // Only on the first start does the home folder change. Later starts keep it, so the
            // file record stores are found again.
            System.setProperty("user.home", Files.createTempDirectory("rms").toString());
        } else if (MIDletBridge.getCurrentMIDlet() == game) {
            exit();
        }
        // Kept so the wait below can tell the new MIDlet from the one just ended.
        TreasureHunt old = game;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "--resizableDevice", "320", "240",
                "TreasureHunt"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof TreasureHunt && MIDletBridge.getCurrentMIDlet() != old);
        game = (TreasureHunt) MIDletBridge.getCurrentMIDlet();
        // start() returns only once the main menu is on screen.
        waitFor(() -> current() == game.menu);
        return game;
    }

    // Ends the MIDlet with the main menu's right soft key (EXIT).
    static void exit() {
        game.menu.keyPressed(-7);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
    }

    static Displayable current() {
        return Display.getDisplay(game).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds and polls every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Moves the selection of the menu shown down to a row with the DOWN key, selects it, and waits
    // for the star animation to run the action.
    static void choose(int index) {
        MenuCanvas menu = (MenuCanvas) current();
        // index must be a row of this menu. DOWN wraps from the last row to the first, so any row
        // is reached.
        while (menu.getSelectedIndex() != index) {
            menu.keyPressed(-2);
        }
        // -5 is the select key.
        menu.keyPressed(-5);
        waitFor(() -> menu.accepting);
        settle();
    }

    // Waits until the events queued so far, such as a change of screen, have run.
    static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so its countdown marks them done.
        Display.getDisplay(game).callSerially(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // The code in a cell of one of the board's layers: floorLayer, boxLayer or playerLayer.
    static int cell(GameBoard board, String layer, int x, int y) throws Exception {
        return ((TiledLayer) field(board, layer)).getCell(x, y);
    }
}
