import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Music and sound, and their settings. Where the machine has no audio line the players cannot
 * open, and the test follows what the sound player was asked to play.
 */
public class SoundTest {

    @Test
    public void musicFollowsTheScreensAndTheLevelCompleteSoundPlays() throws Exception {
        TreasureHunt game = Emulator.start();
        SoundPlayer sound = game.sound;
        // Sound 1 is the menu music.
        Emulator.waitFor(() -> sound.playing[1]);

        Emulator.choose(0);
        // Sound 2 is the game music, which replaces the menu music.
        Emulator.waitFor(() -> sound.playing[2]);
        assertFalse(sound.playing[1]);
        for (int key : new int[] {-4, -2, -3, -3, -3}) {
            game.gameScreen.keyPressed(key);
        }
        // Sound 3 plays once the level is solved.
        Emulator.waitFor(() -> sound.playing[3]);
        game.gameScreen.keyPressed(-7);
        Emulator.settle();
        // Leaving the level stops both the game music and the level-complete sound.
        assertFalse(sound.playing[2]);
        assertFalse(sound.playing[3]);
        Emulator.waitFor(() -> sound.playing[1]);

        // A menu that hides pauses its music, and a page resumes it.
        game.menu.hideNotify();
        assertFalse(sound.playing[1]);
        sound.resume();
        assertTrue(sound.playing[1]);
    }

    @Test
    public void settingsSilenceTheirSoundsAndOutliveARestart() throws Exception {
        TreasureHunt game = Emulator.start();
        SoundPlayer sound = game.sound;
        // Row 5 toggles MUSIC and row 4 toggles SOUND.
        Emulator.choose(5);
        assertEquals("MUSIC OFF", game.menu.items[5]);
        Emulator.waitFor(() -> !sound.playing[1]);
        Emulator.choose(4);
        assertEquals("SOUND OFF", game.menu.items[4]);
        game.playSound(3);
        // With soundOff set, a request for sound 3 stops it instead of playing it.
        assertFalse(sound.playing[3]);

        Emulator.exit();
        TreasureHunt again = Emulator.start();
        assertEquals("SOUND OFF", again.menu.items[4]);
        assertEquals("MUSIC OFF", again.menu.items[5]);
        // This gives the menu time to start its music, if it wrongly would.
        Thread.sleep(300);
        assertFalse(again.sound.playing[1]);

        Emulator.choose(5);
        Emulator.choose(4);
        assertEquals("MUSIC ON", again.menu.items[5]);
        assertEquals("SOUND ON", again.menu.items[4]);
        Emulator.waitFor(() -> again.sound.playing[1]);

        // Settings saved on an empty store, then a full save: progress still goes to record 3.
        RecordStore.deleteRecordStore("Digeebird");
        SaveData data = new SaveData();
        data.saveSettings();
        data.progress = 5;
        data.saveAll();
        SaveData read = new SaveData();
        read.load();
        assertEquals(5, read.progress);
    }
}
