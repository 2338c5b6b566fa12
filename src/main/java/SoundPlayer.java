import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds by id through the MIDP media API: 1 the menu music and 2 the game
 * music, both looped, and 3 the level-complete sound, played once. Each is the resource
 * /soundN.wav. Music obeys SaveData.musicOff and the sound SaveData.soundOff.
 */
public class SoundPlayer {
    SaveData settings;
    /**
     * Indexed by sound id. stopAll and resume start at 1, so slot 0 is never touched by them.
     */
    Player[] players = new Player[4];
    boolean[] playing = new boolean[4];
    boolean[] paused = new boolean[4];

    public SoundPlayer(SaveData settings) {
        this.settings = settings;
    }

    /**
     * Starts sound id unless it is playing; restart plays it again from its start. A sound whose
     * setting is off is stopped instead. A sound that cannot play is skipped until it is stopped.
     * MicroEmulator closes a player once it stops, so each start opens a new one.
     */
    public void playSound(int id, boolean restart) {
        // Id 3 follows soundOff and every other id follows musicOff.
        if (id == 3 ? settings.soundOff : settings.musicOff) {
            stop(id);
            return;
        }
        if (playing[id] && !restart) {
            return;
        }

        stop(id);
        // Set before the player opens, so a failed open below still counts as playing and calls
        // without restart skip it.
        playing[id] = true;
        try {
            players[id] = Manager.createPlayer(getClass().getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav");
            players[id].realize();
            players[id].prefetch();
            if (id != 3) {
                // A loop count of -1 repeats without end.
                players[id].setLoopCount(-1);
            }
            players[id].start();
        } catch (Throwable ignored) {
        }
    }

    public void stop(int id) {
        playing[id] = false;
        try {
            if (players[id] != null) {
                players[id].close();
            }
        } catch (Throwable ignored) {
        }
        // Cleared even when close throws, so the next start always opens a new player.
        players[id] = null;
    }

    public void stopAll() {
        for (int id = 1; id < players.length; id++) {
            stop(id);
        }
    }

    // Stops sound id and remembers whether it played, for resume().
    public void pause(int id) {
        // Read before stop clears playing.
        paused[id] = playing[id];
        stop(id);
    }

    public void resume() {
        for (int id = 1; id < players.length; id++) {
            if (paused[id]) {
                paused[id] = false;
                playSound(id, false);
            }
        }
    }
}
