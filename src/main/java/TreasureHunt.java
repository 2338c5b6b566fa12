import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the menus, the game screen and the pages, joins them and runs the menus'
 * commands. States: 1 main menu, 10 level list, 12 help, 13 about.
 */
public class TreasureHunt extends MIDlet implements CommandListener {

    /**
     * Static, so the tables load once per loaded class, even when the MIDlet is started again in
     * the same process.
     */
    static boolean fontLoaded;

    // Every screen is laid out for a 320x240 landscape screen.
    int screenWidth = 320;
    int screenHeight = 240;

    int currentLevel = 1;
    int state;

    // Key codes of the select key and of the left and right soft keys.
    int selectKey = -5;
    int leftKey = -6;
    int rightKey = -7;

    SaveData saveData = new SaveData();
    SoundPlayer sound = new SoundPlayer(saveData);
    Progress progress;

    MenuCanvas menu;
    MenuCanvas levelMenu;
    GameScreen gameScreen;
    GameBoard board;

    Command selectCommand = new Command("SELECT", Command.OK, 1);
    Command exitCommand = new Command("EXIT", Command.EXIT, 1);
    Command backCommand = new Command("BACK", Command.BACK, 1);

    String helpText = "Push every box onto a target to solve the level and open the next one.\n"
            + "Move with the arrow keys or 2, 4, 6 and 8, or tap the touch pad at the lower left. "
            + "Walk into a box to push it one cell; two boxes in a row do not move, and a box "
            + "cannot be pulled.\n"
            + "Undo (left soft key, or tap Undo) takes your last step back, with the box it pushed.\n"
            + "Back (right soft key, or tap Back) returns to the menu: Continue takes the level "
            + "up again where it stands, and Restart puts it back as it began.";

    protected void startApp() {
        // startApp runs again after a pause, and the screens built on the first run are kept.
        if (menu != null) {
            return;
        }
        // Settings load before the SOUND and MUSIC labels are built from them.
        saveData.load();
        progress = new Progress();
        // The new screen is not stored here; gameScreen is only assigned in setGameScreen.
        new GameScreen(this);

        state = 1;
        menu = new MenuCanvas("TREASURE HUNT", this);
        // The order of these items fixes the indexes that select() switches on.
        menu.addItem("NEW GAME");
        menu.addItem("CONTINUE");
        menu.addItem("RESTART");
        menu.addItem("LEVELS");
        menu.addItem(label("SOUND", saveData.soundOff));
        menu.addItem(label("MUSIC", saveData.musicOff));
        menu.addItem("HELP");
        menu.addItem("ABOUT");
        menu.addCommand(selectCommand);
        menu.addCommand(exitCommand);
        menu.setCommandListener(this);
        registerCanvas(menu);
    }

    protected void pauseApp() {
        // Nothing is marked as paused here, so resume() does not restart these sounds.
        sound.stopAll();
    }

    protected void destroyApp(boolean unconditional) {
        gameScreen.stopGame();
        menu.stop();
        if (levelMenu != null) {
            levelMenu.stop();
        }
        sound.stopAll();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        } else if (c == backCommand) {
            showMenu();
        } else if (c == selectCommand && d == levelMenu) {
            // Row 0 of the level list is level 1.
            loadLevel(levelMenu.getSelectedIndex() + 1);
        } else if (c == selectCommand) {
            select(menu.getSelectedIndex());
        }
    }

    void select(int index) {
        switch (index) {
        case 0:
            loadLevel(1);
            break;
        case 1:
        case 2:
            // CONTINUE and RESTART take up the level in play, or open the saved level.
            if (board == null) {
                // board stays null until a level is loaded, for example on a fresh start of the
                // MIDlet.
                loadLevel(progress.savedLevel);
            } else {
                if (index == 2) {
                    board.reset();
                    // RESTART gives undo and the banner count the same fresh state that loadLevel
                    // sets.
                    gameScreen.undoAllowed = true;
                    gameScreen.solvedFrames = 0;
                }
                setCurrent(gameScreen);
                gameScreen.startGame();
            }
            break;
        case 3:
            state = 10;
            if (levelMenu == null) {
                levelMenu = new MenuCanvas("LEVELS", this);
                for (int level = 1; level <= gameScreen.finalLevel; level++) {
                    levelMenu.addItem("LEVEL " + level);
                }
                levelMenu.addCommand(selectCommand);
                levelMenu.addCommand(backCommand);
                levelMenu.setCommandListener(this);
                registerCanvas(levelMenu);
            } else {
                setCurrent(levelMenu);
            }
            break;
        case 4:
            saveData.soundOff = !saveData.soundOff;
            saveData.saveSettings();
            // Only the row's label changes; row 4 is SOUND and row 5 is MUSIC.
            menu.items[4] = label("SOUND", saveData.soundOff);
            break;
        case 5:
            saveData.musicOff = !saveData.musicOff;
            saveData.saveSettings();
            menu.items[5] = label("MUSIC", saveData.musicOff);
            break;
        case 6:
            showPage("HELP", helpText, 12);
            break;
        case 7:
            showPage("ABOUT", "TREASURE HUNT\nVERSION 1.0", 13);
            break;
        }
    }

    static String label(String name, boolean off) {
        // For example, label("MUSIC", true) gives "MUSIC OFF".
        return name + (off ? " OFF" : " ON");
    }

    // In state 13 the page shows the about image in place of its text.
    void showPage(String title, String text, int pageState) {
        state = pageState;
        PageScreen page = new PageScreen(title, this);
        page.setText(text);
        page.addCommand(backCommand);
        page.setCommandListener(this);
        setCurrent(page);
    }

    void showMenu() {
        state = 1;
        setCurrent(menu);
    }

    /**
     * Builds level n from /levels.txt, where levels are blocks of rows of tile codes (0 empty,
     * 1 floor, 2 player, 3 wall, 4 box, 5 target) with a blank line between them, then shows it.
     */
    public void loadLevel(int n) {
        currentLevel = n;
        board = new GameBoard();
        try {
            InputStream in = getClass().getResourceAsStream("/levels.txt");
            // Levels and rows are counted from the file's start, since the file holds no index.
            int level = 1;
            int x = 0;
            int y = 0;
            int c;
            // Reading stops at the blank line after level n, so the levels after it are never
            // read.
            while (level <= n && (c = in.read()) != -1) {
                if (c != '\n') {
                    // A '0' leaves the cell empty. Every character except a newline still moves x
                    // one cell right.
                    if (level == n && c > '0') {
                        // The digit is the tile code, so '4' places a box.
                        board.placeTile(new Point(x, y), c - '0');
                    }
                    x++;
                } else if (x > 0) {
                    x = 0;
                    y++;
                } else {
                    level++;
                    y = 0;
                }
            }
            in.close();
        } catch (Exception ignored) {
        }
        gameScreen.setBoard(board);
        // Each level starts with undo allowed and no banner frames counted.
        gameScreen.undoAllowed = true;
        gameScreen.solvedFrames = 0;
        setCurrent(gameScreen);
        gameScreen.startGame();
    }

    /**
     * Leaves the level for the main menu; the level stays in play for CONTINUE. Solving the last
     * level completes the game.
     */
    public void goBack() {
        gameScreen.stopGame();
        // Only the final level, once solved, sets complete.
        if (currentLevel == gameScreen.finalLevel && board.isSolved()) {
            progress.complete = true;
            progress.save();
        }
        showMenu();
    }

    public void setGameScreen(GameScreen screen) {
        gameScreen = screen;
        registerCanvas(screen);
    }

    // MicroEmulator hides and shows a screen set current again, which drops GameScreen's images.
    public void setCurrent(Displayable d) {
        if (Display.getDisplay(this).getCurrent() != d) {
            Display.getDisplay(this).setCurrent(d);
        }
    }

    // The canvases draw their own soft key labels, so each takes the whole screen.
    public void registerCanvas(Canvas canvas) {
        canvas.setFullScreenMode(true);
    }

    public void playSound(int id) {
        sound.playSound(id, false);
    }

    public void stopSound(int id) {
        sound.stop(id);
    }

    // Loads the bitmap font's tables and strips once, before the first draw.
    public static void prepare() {
        if (!fontLoaded) {
            BitmapFont.loadGlyphTables();
            fontLoaded = true;
        }
    }
}
