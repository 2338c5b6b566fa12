/*
 * Runs the play loop on a game canvas: reads keys and taps, draws the board with its text, and
 * moves to the next level after a solve. startGame starts a thread whose run loop passes polled
 * key states to board.movePlayer and calls render every 500 ms until stopGame clears gameThread.
 * Pointer taps become negative key codes handled by keyPressed, which maps moves to the same
 * movePlayer codes as the polled keys. After a solve, render counts frames and then either loads
 * the next level or, on finalLevel, stops the loop and goes back.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable, CommandListener {

    private GameBoard board;

    CommandListener commandListener;
    Command optionCommand;
    Command backCommand;
    /**
     * Volatile so that the write in stopGame is seen by the loop in run, which exits once this no
     * longer names its own thread.
     */
    private volatile Thread gameThread = null;
    Command okCommand = new Command("", Command.OK, 2);
    Command cancelCommand = new Command("", Command.CANCEL, 1);

    TreasureHunt game;

    private Image backImage = null;
    private Image keyImage = null;

    int levelTimer = 0;

    /**
     * Cleared by render while a solved board is shown, and set again once solvedFrames passes 10.
     */
    boolean undoAllowed = true;
    boolean isActive = true;
    int tickCounter = 0;

    int hintY = 50;
    int statusY = 80;

    int statusX = 70;
    int hintX = 20;
    int textHeight = 12;

    int leftMargin = 5;
    int levelsX = 250;

    int topTextY = 10;

    int backTapMinX = 180;
    int undoTapWidth = 60;
    int tapMinY = 220; //to determine the area of tap active area.

    int statusWidth = 10;
    int hintWidth = 230;

    /**
     * D-pad squares are 45 pixels wide, laid out from (0,125): up sits on the top row between x 45
     * and 90, and left, down and right sit on the row from y 170 to 215.
     */
    int dpadX = 0;
    int dpadY = 125;
    int dpadButtonWidth = 45;
    int dpadButtonSize = 45;

    int buttonTextHeight = 12;
    int backButtonX = 290;
    int buttonY = 225;

    /**
     * Holds the last polled key bits. When this is non-zero, run skips polling on the next tick.
     */
    int pendingKeyStates = 0;

    Image backgroundImage;
    Image levelCompletedImage;
    Image congratulationImage;

    int solvedFrames = 0;
    /**
     * Solving this level shows the congratulation image and ends play instead of loading another
     * level.
     */
    int finalLevel = 97;

    public void pointerPressed(int x, int y) {
        handlePointerDown(x, y);
    }

    public void pointerDragged(int x, int y) {
        //not needed
    }

    /**
     * Back and undo act on release, while the d-pad acts on press.
     */
    public void pointerReleased(int x, int y) {
        handleBackTap(x, y);
        handleUndoTap(x, y);
    }

    /**
     * Bounds are strict, so a tap exactly on an edge does nothing. Example: (60, 190) fails the
     * left, right and up tests, falls within x 45 to 90 and y 170 to 215, and sends -2 for down.
     */
    public void handlePointerDown(int x, int y) {

        if (x > dpadX && x < dpadX + dpadButtonWidth
            && y > dpadY + dpadButtonSize && y < dpadY + dpadButtonSize * 2) {
            // left
            keyPressed(-3);
        } else if (x > dpadX + dpadButtonWidth * 2
                   && x < dpadX + dpadButtonSize * 3 && y > dpadY + dpadButtonSize
                   && y < dpadY + dpadButtonSize * 2) {
            // right
            keyPressed(-4);
        } else if (x > dpadX + dpadButtonWidth
                   && x < dpadX + dpadButtonWidth * 2 && y > dpadY
                   && y < dpadY + dpadButtonSize) {
            // up
            keyPressed(-1);
        } else if (x > dpadX + dpadButtonWidth
                   && x < dpadX + dpadButtonWidth * 2
                   && y > dpadY + dpadButtonSize
                   && y < dpadY + dpadButtonSize * 2) {
            // down

            keyPressed(-2);

        } else if (x > 0 && x < undoTapWidth && y > tapMinY) {
            // undo area: handled on release
        }
    }

public void handleBackTap(int x,
			  int y) {
	// Back region is the lower right, where x>180 and y>220. It does not overlap the undo region,
	// which needs x<60.
	if (x > backTapMinX && y > tapMinY) {
	    keyPressed(-7);
	}

    }

    public void handleUndoTap(int x, int y) {
        if (x > 0 && x < undoTapWidth && y > tapMinY) {
            keyPressed(-6);
        }
    }

    /**
     * super(true) suppresses key events for game-action keys, which leaves movement to
     * getKeyStates in the loop. okCommand and cancelCommand go through the addCommand override
     * into its two slots.
     */
    public GameScreen(TreasureHunt game) {
        super(true);
        this.game = game;
        this.game.setGameScreen(this);
        this.setCommandListener(this);
        addCommand(okCommand);
        addCommand(cancelCommand);
    }

    public void stopGame() {
        gameThread = null;
    }

    /**
     * Each call makes a new thread. Any earlier loop ends on its next check, because gameThread no
     * longer names it.
     */
    public void startGame() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void run() {

        Thread currentThread = Thread.currentThread();

        while (gameThread == currentThread) {

            // No polling happens before a board is set or while it is solved. A held key moves on
            // every other tick: tick 1 polls and moves, tick 2 resets pendingKeyStates to 0, and
            // tick 3 polls again.
            if (pendingKeyStates == 0 && board != null && !board.isSolved()) {
                pendingKeyStates = pollKeys();
            } else {
                pendingKeyStates = 0;
            }

            this.render();

            try {
                Thread.sleep(500);
            } catch (Exception error) {

            }
        }
    }

    /**
     * getKeyStates also reports keys pressed since its previous call, so a short press between
     * ticks still moves. Only the first of left, right, up and down, in that order, is acted on.
     */
    protected int pollKeys() {
        int keyStates = getKeyStates();

        if (keyStates >= 0) {

            if ((keyStates & LEFT_PRESSED) != 0) {
                board.movePlayer(0);
            } else if ((keyStates & RIGHT_PRESSED) != 0) {
                board.movePlayer(1);
            } else if ((keyStates & UP_PRESSED) != 0) {
                board.movePlayer(2);
            } else if ((keyStates & DOWN_PRESSED) != 0) {
                board.movePlayer(3);
            }
        }
        return keyStates;
    }

    /**
     * Only null fields are loaded. Because one try covers all five, the first failure also skips
     * the images after it.
     */
    public void loadImages() {

        try {

            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/background.jpg");
            }

            if (levelCompletedImage == null) {
                levelCompletedImage = Image.createImage("/levelcompleted.png");
            }

            if (congratulationImage == null) {
                congratulationImage = Image.createImage("/congratulation.png");
            }

            if (keyImage == null) {
                keyImage = Image.createImage("/key.png");
            }

            if (backImage == null) {
                backImage = Image.createImage("/back.png");
            }

        } catch (Exception error) {
            // images that fail to load stay null
        }

    }

    /**
     * Runs when the canvas is shown: it stops game.menu, reloads the images that hideNotify
     * dropped, and swaps sound 1 for sound 2.
     */
    public void showNotify() {
        game.menu.stop();
        this.loadImages();
        game.stopSound(1);
        game.playSound(2);
    }

    /**
     * Drops four image references while the canvas is hidden; keyImage is kept. showNotify loads
     * them again.
     */
    public void hideNotify() {
        game.stopSound(2);
        game.stopSound(3);
        try {
            backgroundImage = null;
            levelCompletedImage = null;
            congratulationImage = null;
            backImage = null;
        } catch (Exception error) {

        }
    }

    /*
     * Draws the frame into the off-screen buffer and flushes it.
     */

    public void render() {

        try {

            Graphics graphics = this.getGraphics();

            // clear the background
            graphics.setColor(255, 255, 255);
            // A white strip hintY - 25 (25 pixels) tall holds the Moves and Levels text, and the
            // rest is grey. board.paint starts at y 25, so it leaves the strip visible.
            graphics.fillRect(0, 0, game.screenWidth, hintY - 25);
            graphics.setColor(150, 150, 150);
            graphics.fillRect(0, hintY - 25, game.screenWidth, game.screenHeight - (hintY - 25));
            graphics.drawImage(backgroundImage, 0, 0, 0);

            if (board != null) {
                graphics.setColor(0, 0, 0);

                BitmapFont.drawAligned(graphics,
                        "Moves: " + this.board.getMoveCount(),
                        leftMargin,
                        topTextY,
                        Graphics.TOP | Graphics.LEFT,
                        textHeight,
                        0);

                BitmapFont.drawAligned(graphics,
                        "Levels: " + game.currentLevel,
                        levelsX,
                        topTextY,
                        Graphics.TOP | Graphics.LEFT,
                        textHeight,
                        0);

                board.paint(graphics, game.screenWidth, game.screenHeight);

                // Undo and Back are drawn after the board so they appear on top of it.
                BitmapFont.drawAligned(graphics,
                        "Undo ",
                        leftMargin,
                        buttonY,
                        0,
                        buttonTextHeight,
                        0);

                BitmapFont.drawAligned(graphics,
                        "Back ",
                        backButtonX,
                        buttonY,
                        0,
                        buttonTextHeight,
                        0);

                // Check if the puzzle has been solved
                if (board.isSolved()) {

                    // Undo is held off while the banner or the congratulation shows, so the
                    // winning move cannot be undone.
                    undoAllowed = false;

                    if (game.currentLevel == finalLevel) {
                        graphics.drawImage(congratulationImage,
                                game.screenWidth / 2,
                                game.screenHeight / 2,
                                Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        game.playSound(3);
                        graphics.drawImage(levelCompletedImage,
                                game.screenWidth / 2,
                                game.screenHeight / 2,
                                Graphics.VCENTER | Graphics.HCENTER);

                    }

                    // One increment per rendered frame. At the 500 ms sleep in run, the 11th
                    // solved frame, about 5.5 seconds in, ends the banner.
                    solvedFrames++;

                    if (solvedFrames > 10) {
                        undoAllowed = true;

                        if (game.currentLevel == finalLevel) {

                            solvedFrames = 0;
                            stopGame();
                            game.goBack();

                        } else {

                            game.stopSound(3);
                            game.playSound(2);

                            solvedFrames = 0;
                            levelTimer = 0;
                            // The new level number is stored in game.progress and saved before the
                            // level is loaded.
                            game.currentLevel++;
                            game.progress.savedLevel = game.currentLevel;
                            game.progress.save();
                            game.loadLevel(game.currentLevel);

                        }

                    }
                }

            }

        } catch (Exception error) {

        }

        // Kept outside the try so the buffer is flushed even when drawing throws part way.
        this.flushGraphics();
    }

    /**
     * Codes -1 to -4 are the ones handlePointerDown sends, and -6 and -7 come from the undo and
     * back taps. Moves map to movePlayer's 0 left, 1 right, 2 up and 3 down.
     */
    public void keyPressed(int keyCode) {

        switch (keyCode) {
            case -1:
            case UP:
            case KEY_NUM2:
                board.movePlayer(2);
                break;
            case -3:
            case LEFT:
            case KEY_NUM4:
                board.movePlayer(0);
                break;
            case -4:
            case RIGHT:
            case KEY_NUM6:
                board.movePlayer(1);
                break;
            case -2:
            case DOWN:
            case KEY_NUM8:
                board.movePlayer(3);
                break;
                /*
                 * undo
                 * blocked while the level-completed banner is shown.
                 */
            case -6:
                if (undoAllowed) {
                    board.movePlayer(4);
                }
                break;
            case -7:
                game.goBack();

                break;

        }
    }

    /**
     * Clears a slot only when cmd is the exact object held there.
     */
    public void removeCommand(Command cmd) {
        if (cmd == optionCommand) {
            optionCommand = null;
        } else if (cmd == backCommand) {
            backCommand = null;
        }
    }

    /**
     * Commands are kept in two slots rather than passed on. Exit, cancel and back types go to
     * backCommand, all others go to optionCommand, and a later command replaces an earlier one.
     */
    public void addCommand(Command cmd) {

        switch (cmd.getCommandType()) {
            case Command.EXIT:
            case Command.CANCEL:
            case Command.BACK:
                backCommand = cmd;
                break;
            default:
                optionCommand = cmd;
                break;
        }
    }

    /**
     * Only stores the listener in the field.
     */
    public void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            // do nothing
        }
    }

    public void setBoard(GameBoard board) {
        this.board = board;
    }
}
