/*
 * Displays a titled, word-wrapped text page on a canvas owned by a TreasureHunt game, which
 * supplies the screen size, key codes, state and sound. setText splits the text into the growable
 * lines array and resets firstLine. paint then draws rows from firstLine downward, stores in
 * visibleEnd the first row it could not fit, and sizes a scroll bar from these values. keyPressed
 * moves firstLine within those limits and forwards soft-key presses to the registered
 * CommandListener, and pointer taps and drags are turned into key presses.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrollable text screen: setText wraps text into lines, paint draws from firstLine until the rows
 * reach touchAreaY, and key or drag input moves firstLine.
 */
public class PageScreen extends Canvas {
    /**
     * Shown centred in place of the rows while lineCount is 0, which only holds before the first
     * setText, since setText always leaves at least one line.
     */
    String noDataText = "No Data ";
    String backLabel = "BACK ";
    String title;
    /**
     * Wrapped lines, grown five slots at a time by ensureCapacity; only indexes below lineCount
     * are read, so entries a previous setText left beyond it are ignored.
     */
    String[] lines = new String[]{null, null, null, null, null};
    int lineCount;
    /**
     * Index of the top row drawn; setText sets it to 0 and keyPressed moves it by one per up or
     * down key.
     */
    int firstLine;
    int lastLine;
    int visibleEnd;
    int canvasWidth;
    int canvasHeight;
    int textGap = 6;
    Font font;
    int screenHeight;
    int screenWidth;
    int rowHeight;
    int fontHeight;
    Command leftCommand;
    Command rightCommand;
    CommandListener commandListener;
    Image bgImage;
    Image parchmentImage;
    Image aboutImage;
    Image selectImage;
    Image downImage;
    int lastY;
    private boolean drawText;
    TreasureHunt game;
    int marginX;
    int marginY;
    int aboutX;
    int aboutY;
    int parchmentX;
    int parchmentY;
    int textSize;
    int unusedIndex;
    int labelSize;
    int backX;
    int backY;
    int selectOffsetY;
    int selectX;
    int pageGap;
    int scrollHeight;
    int scrollX;
    int scrollY;
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    int lineSpacing;
    int textY;
    int flagY;
    int pageAlign;
    int scrollStep;
    int scrollBase;
    int scrollRange;
    int hitSize;
    int hitOffsetX;
    int hitOffsetY;
    int hitStep;
    int textX;
    int touchAreaY;
    int touchWidth;
    int touchHeight;
    int textStartY;
    int pointerX;
    int pointerY;
    boolean pointerActive;
    int imageX;
    int imageY;
    int imageGap;
    int imageStep;
    int cursorX;
    int cursorY;
    int cursorWidth;
    int cursorHeight;
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;
    int labelX;
    int labelY;
    int labelWidth;
    int labelHeight;
    int labelGap;
    int thumbHeight;

    /**
     * Stores the press point, which pointerDragged measures drags from; with touchWidth 90 and
     * touchHeight 20 the corner zone is the 90 by 20 pixel block at the bottom right of the
     * canvas.
     */
    public void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerActive = true;
        // A tap in the bottom-right corner acts as the right soft key.
        if (pointerX >= canvasWidth - touchWidth
                && pointerY >= canvasHeight - touchHeight) {
            keyPressed(-7);
        }

    }

    /**
     * pointerY stays at the press point during a drag, so each drag event more than 20 pixels away
     * sends a key: after a press at y 100, events at y 75 and 70 each send -2, and events past y
     * 120 send -1.
     */
    public void pointerDragged(int x, int y) {
        if (pointerY - y > 20) {
            pointerActive = false;
            keyPressed(-2);
        } else if (y - pointerY > 20) {
            pointerActive = false;
            keyPressed(-1);
        }

    }

    /**
     * Sets the font and fixed pixel layout, registers with the owner and takes the canvas size
     * from the owner's screen fields; resetLayout then overwrites part of it, for example textY
     * goes from 65 to 100.
     */
    public PageScreen(String titleText, TreasureHunt owner) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        screenHeight = getHeight();
        screenWidth = getWidth();
        rowHeight = screenHeight / 21;
        fontHeight = font.getHeight();
        drawText = true;
        marginX = 20;
        marginY = 20;
        aboutX = 50;
        aboutY = 70;
        parchmentX = 10;
        parchmentY = 70;
        textSize = 12;
        unusedIndex = 0;
        labelSize = 20;
        backX = 275;
        backY = 223;
        selectOffsetY = 24;
        selectX = 250;
        pageGap = 5;
        clipX = 15;
        clipY = 70;
        clipWidth = 290;
        clipHeight = 150;
        lineSpacing = 20;
        textY = 65;
        flagY = 0;
        pageAlign = 17;
        scrollStep = 0;
        scrollBase = 6;
        scrollRange = 70;
        hitSize = 6;
        hitOffsetX = -18;
        hitOffsetY = 25;
        hitStep = 7;
        touchWidth = 90;
        touchHeight = 20;
        title = titleText;
        game = owner;
        game.registerCanvas(this);
        canvasWidth = game.screenWidth;
        canvasHeight = game.screenHeight;
        resetLayout();
    }

    public void setTitle(String titleText) {
        title = titleText;
    }

    /**
     * Loads in order; a failure stops at the image that failed, and later fields keep what they
     * held before, which may be null or an image from an earlier load.
     */
    public void loadImages() {
        try {
            bgImage = Image.createImage("/menuback.jpg");
            parchmentImage = Image.createImage("/parchment.png");
            aboutImage = Image.createImage("/aboutus.png");
            selectImage = Image.createImage("/selectbtn.png");
            downImage = Image.createImage("/down.png");
        } catch (Exception ignored) {
        }

    }

    public void resetLayout() {
        textStartY = 80;
        textY = 100;
        touchAreaY = 240;
        textX = 40;
        labelX = 215;
        labelY = 95;
        labelWidth = 215;
        labelHeight = 250;
        cursorX = 74;
        cursorY = 158;
        cursorWidth = 35;
        cursorHeight = 160;
        boxX = 100;
        boxY = 120;
        boxWidth = 200;
        boxHeight = 24;
        imageX = 235;
        imageY = 310;
        imageGap = 15;
        imageStep = 9;
        labelGap = 40;
        textSize = 12;
        scrollHeight = 100;
        scrollY = 100;
        scrollX = 290;
        thumbHeight = 15;
    }

    /**
     * Any exception ends the frame quietly. With textY 100, lineSpacing 20 and touchAreaY 240 the
     * loop fits six rows, at y 100 through 200; a row at 220 is refused because 220 + 20 is not
     * below 240.
     */
    public void paint(Graphics g) {
        TreasureHunt.prepare();

        try {
            int anchor = Graphics.TOP | Graphics.LEFT;
            int titleY = textStartY;
            int rowsDrawn = 0;
            if (bgImage != null || parchmentImage != null) {
                g.drawImage(bgImage, 0, 0, anchor);
                g.drawImage(parchmentImage, parchmentX, parchmentY, 0);
            }

            // State 13 blanks the clip rectangle and, in the loop below, shows aboutImage in place
            // of the text rows.
            if (game.state == 13) {
                g.setColor(255, 255, 255);
                g.fillRect(clipX, clipY, clipWidth, clipHeight);
            }

            if (title != null) {
                BitmapFont.drawAligned(g, title, (game.screenWidth - BitmapFont.getTextWidth(title, textSize)) / 2,
                        titleY, anchor, textSize, 0);
                g.setColor(0, 0, 0);
            }

            g.setFont(font);
            int y = textY;
            if (lineCount == 0) {
                g.setColor(0, 0, 0);
                g.drawString(noDataText, (canvasWidth - font.stringWidth(noDataText)) / 2,
                        y + textGap / 2, anchor);
            } else if (lineCount == 1) {
                // A single line is drawn centred with the system font set above, not with the
                // bitmap font used for longer texts.
                g.drawString(lines[0], canvasWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0, 0, 0);
                int index;
                for (index = firstLine; index < lineCount
                        && y + lineSpacing < touchAreaY; ++rowsDrawn) {
                    if (game.state == 13) {
                        if (aboutImage != null) {
                            drawText = false;
                        }

                        g.drawImage(aboutImage, aboutX, aboutY, 0);
                    } else {
                        drawText = true;
                        BitmapFont.drawAligned(g, lines[index], textX, y, anchor, textSize, 0);
                    }

                    g.drawImage(selectImage, selectX, game.screenHeight - selectOffsetY, 0);
                    BitmapFont.drawAligned(g, backLabel, backX, backY, anchor, labelSize, 1);
                    y += lineSpacing;
                    ++index;
                }

                // First line not drawn; keyPressed compares it with lastLine to allow scrolling
                // down.
                visibleEnd = index;
            }

            lastY = y;
            if (game.state != 13) {
                // rowsDrawn serves as the visible count, so the thumb follows how many rows fit
                // this frame; state 13 shows no bar.
                drawScrollBar(g, scrollX, scrollY, scrollHeight, lineCount, rowsDrawn,
                        firstLine, visibleEnd, 0, thumbHeight);
            }

            g.setColor(0, 0, 0);
        } catch (Exception ignored) {
        }

    }

    /**
     * Draws nothing when every line fits. Otherwise the thumb moves over height minus thumbSize
     * pixels in proportion to first: with height 100, thumbSize 15, 10 lines and 6 visible, track
     * is 85, scrollable is 4, and first 2 puts the thumb 42 pixels down.
     */
    public void drawScrollBar(Graphics g, int x, int y, int height, int total, int visible, int first, int end, int endOffset, int thumbSize) {
        try {
            int track = height - thumbSize;
            int offset = 0;
            int scrollable = total - visible;
            if (scrollable > 0) {
                int thumbY = track * first / scrollable;
                // Pin the thumb to the bottom once the last line is shown.
                if (end - endOffset < visible && end == total - 1) {
                    thumbY = track;
                }

                g.setColor(242, 213, 143);
                g.fillRect(x - 2, y, 6, height);
                g.setColor(46, 19, 2);
                g.drawRect(x - 2, y, 6, height);
                g.fillRect(x - 1, y + thumbY + 1, 5, thumbSize - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCommand(Command command) {
        if (command == leftCommand) {
            leftCommand = null;
        } else if (command == rightCommand) {
            rightCommand = null;
        }

    }

    /**
     * BACK, CANCEL and EXIT commands go to the right soft key; all others to the left.
     */
    public void addCommand(Command command) {
        int commandType = command.getCommandType();
        if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
            rightCommand = command;
        } else {
            leftCommand = command;
        }

    }

    public void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    // Word-wraps the text into lines that fit the screen width.
    public void setText(String text) {
        int wordWidth = 0;
        char[] chars = null;
        int start = 0;
        int lineWidth = 0;
        // Usable width is the game's screen width less one "M" and labelGap; for example, 240 - 10
        // - 40 = 190 if "M" is 10 pixels wide.
        int maxWidth = game.screenWidth - BitmapFont.getTextWidth("M", textSize)
                - labelGap;
        boolean hasSpace = false;
        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";
        String pending = "";
        // The added trailing space sends the last word through the space branch, so it joins the
        // final line like any other word.
        chars = (new StringBuffer()).append(text).append(" ").toString()
                .toCharArray();

        for (int pos = 0; pos < chars.length; ++pos) {
            wordWidth += BitmapFont.getCharAdvance(chars[pos], textSize);
            if (chars[pos] != '\r' && chars[pos] != '\n') {
                // A space completes a word: the word and the space join the current line, and
                // lineWidth is remeasured from the whole line.
                if (chars[pos] == ' ') {
                    lines[lineCount] = (new StringBuffer())
                            .append(lines[lineCount])
                            .append(new String(chars, start, pos - start))
                            .append(" ").toString();
                    wordWidth = 0;
                    lineWidth = BitmapFont.getTextWidth(lines[lineCount], textSize);
                    hasSpace = true;
                    start = pos + 1;
                } else if (wordWidth + lineWidth > maxWidth) {
                    if (hasSpace) {
                        ++lineCount;
                        ensureCapacity(lineCount);
                        lines[lineCount] = new String(chars, start, pos - start);
                        hasSpace = false;
                    } else {
                        lines[lineCount] = (new StringBuffer())
                                .append(lines[lineCount])
                                .append(new String(chars, start, pos - start))
                                .toString();
                        ++lineCount;
                        ensureCapacity(lineCount);
                        lines[lineCount] = "";
                    }

                    // The overflowing character begins the new word, so start points at it and
                    // wordWidth holds just its advance.
                    wordWidth = BitmapFont.getCharAdvance(chars[pos], textSize);
                    lineWidth = BitmapFont.getTextWidth(lines[lineCount], textSize);
                    start = pos;
                }
            } else {
                // A line break flushes the pending word and starts an empty line; '\r' and '\n'
                // each do so, so a \r\n pair ends two lines and leaves one of them empty.
                lines[lineCount] = (new StringBuffer())
                        .append(lines[lineCount])
                        .append(new String(chars, start, pos - start)).toString();
                ++lineCount;
                ensureCapacity(lineCount);
                lines[lineCount] = "";
                lineWidth = 0;
                wordWidth = 0;
                hasSpace = false;
                start = pos + 1;
            }
        }

        // lineCount was the index of the line being filled, and this turns it into a count; for
        // example "hello world", if it fits, ends as the one line "hello world " with lineCount 1.
        ++lineCount;
        ensureCapacity(lineCount);
        lastLine = lineCount;
    }

    /**
     * Grows lines by 5 when the index reaches the end. Callers pass at most length, so one growth
     * is always enough.
     */
    public void ensureCapacity(int index) {
        if (index == lines.length) {
            String[] grown = new String[lines.length + 5];
            System.arraycopy(lines, 0, grown, 0, lines.length);
            lines = grown;
            System.gc();
        }

    }

    /**
     * Example: with 10 lines and six rows fitting, down moves firstLine from 0 up to 4, where
     * paint sets visibleEnd to 10 and further down presses do nothing.
     */
    public void keyPressed(int keyCode) {
        // Down only moves while lines remain below the last one drawn.
        if (getGameAction(keyCode) == DOWN) {
            if (lastLine > visibleEnd) {
                ++firstLine;
            }
        } else if (getGameAction(keyCode) == UP && firstLine > 0) {
            --firstLine;
        }

        // Key code -6 or the owner's leftKey fires the left command; the sound plays only when
        // both a command and a listener are set.
        if (keyCode == game.leftKey || keyCode == -6) {
            if (leftCommand != null && commandListener != null) {
                game.sound.playSound(3, true);
            }

            commandListener.commandAction(leftCommand, this);
        }

        if (keyCode == game.rightKey || keyCode == -7) {
            if (rightCommand != null && commandListener != null) {
                game.sound.playSound(3, true);
            }

            commandListener.commandAction(rightCommand, this);
        }

        repaint();
    }

    /**
     * Runs each time the canvas is shown: resumes the owner's sound, restores layout defaults and
     * reloads every image, in that order.
     */
    public void showNotify() {
        game.sound.resume();
        resetLayout();
        loadImages();
    }

    public void hideNotify() {
        System.gc();
    }

    /**
     * Drops all five images; while bgImage and parchmentImage are both null, paint skips the
     * background, and showNotify loads them again.
     */
    public void releaseImages() {
        bgImage = null;
        parchmentImage = null;
        aboutImage = null;
        selectImage = null;
        downImage = null;
        System.gc();
    }
}
