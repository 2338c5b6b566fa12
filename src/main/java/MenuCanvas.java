/*
 * Shows a full-screen scrolling menu drawn with bitmap text, keeping the item strings, a selected
 * index and an inclusive window firstVisible..lastVisible of at most visibleRows rows. Key, repeat
 * and pointer events all route through keyPressed, which moves the selection, starts the select
 * animation or fires the right command. A thread started in showNotify repaints about every 30 ms
 * and starts or stops menu music; paint draws rows, scroll bar and soft buttons and calls
 * drawSelectAnimation for the selected row. That animation sends the left command to the listener
 * only after its star has swept off screen, so selection needs painting to complete.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas implements Runnable {

	public int screenWidth;

	public int screenHeight;

    /**
     * items is sized from this once, at construction, so changing it later does not resize the
     * array.
     */
    public int capacity = 100;		

	Thread animThread;

	CommandListener commandListener;

	String title;

	int itemCount = 0;

	int selectedIndex = 0;

	int anchor = Graphics.TOP | Graphics.LEFT;

	String[] items = new String[capacity];

	/**
	 * firstVisible and lastVisible are inclusive item indexes of the rows drawn; addItem,
	 * removeItem and updateScrollWindow keep them in step with selectedIndex.
	 */
	int firstVisible = 0;

	int lastVisible = 0;

	Command leftCommand;

	Command rightCommand;

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	int visibleRows = 5;

	Image backImage = null;

	Image diamondImage = null;

	Image starImage = null;

	Image starImage2 = null;

	Image starImage3 = null;

	/**
	 * Written by showNotify and hideNotify on the UI side and read by the animation thread in run.
	 */
	boolean running;

	short menuSpacing = 15;

	public short offset = 0;

	Progress progress = new Progress();

	/**
	 * Shared frame counter for both the idle diamond cycle and the selection animation in
	 * drawSelectAnimation.
	 */
	private int animFrame = 0;

	int scrollPos = 0;

	/**
	 * True from a select press until the star sweep leaves the screen; accepting is false over the
	 * same span, which blocks UP, DOWN and row taps.
	 */
	boolean selecting;

	public boolean accepting = true;

	/**
	 * Y of the first row; rows are rowHeight apart, and pointerReleased uses the same values to
	 * map a tap to a row.
	 */
	int listTop = 65;

	int listWidth = 420;

	int topMargin = 20;

	int leftButtonX = 30;

	int buttonYOffset = 24;

	int rightButtonX = 283;

	int labelX = 4;

	int rightLabelPad = 15;

	int buttonHitHeight = 22;

	int rowHeight = 27;

	int textYOffset = 10;

	int leftButtonWidth = 90;

	int rightButtonWidth = 90;

	int bottomMargin = 20;

	int scrollBarX = 280;

	int scrollBarY = 80;

	int scrollBarHeight = 115;

	int scrollThumbHeight = 20;

	int textHeight = 20;

	int unusedSpace = 108;

	int iconWidth = 17;

	int iconHeight = 17;

	int unusedX = 220;

	int unusedY = 17;

	int unusedWidth = 186;

	int diamondX = 150;

	int diamondYOffset = 5;

	int diamondFrameWidth = 23;

	int diamondFrameHeight = 23;

	int labelY = 220;

	/**
	 * Current x of the star sweep, moved 5 pixels per paint while selecting and put back to
	 * starResetX once it reaches the screen width.
	 */
	int starX = 150;

	int starResetX = 150;

	int starWidth = 120;

	int starHeight = 40;

	int starYOffset = 3;

	int lockX = 250;

	int lockYOffset = 5;

	boolean backFlag = false;

	TreasureHunt game;

    int pointerX;

	int pointerY;

	boolean dragging;

    Image selectButtonImage;

    Image lockImage;

	boolean firstPaint = true;

	/**
	 * Moves the window so the selection is inside it. With visibleRows 5 and window 0..4,
	 * selecting 5 gives lastVisible 5 and firstVisible 1; selecting above the window starts it at
	 * the selection. If the window is narrower than visibleRows it grows upward by one row per
	 * call. Both ends are then clamped to the item range.
	 */
	public void updateScrollWindow() {

		if (selectedIndex < firstVisible) {
		  
			firstVisible = selectedIndex;

			lastVisible = firstVisible + visibleRows - 1;

	    } else if (selectedIndex > lastVisible) {

			lastVisible = selectedIndex;

		    firstVisible = lastVisible - visibleRows + 1;

	    } else if (lastVisible - firstVisible < visibleRows - 1) {

			firstVisible--;

        }

		if (lastVisible >= itemCount) {

		   lastVisible = itemCount - 1;

		}
		if (firstVisible < 0) {
		  firstVisible = 0;
		}
	}

    public void keyPressed(int key) {

		switch(getGameAction(key)) {

		case UP:

			 if (accepting && itemCount > 0) {

			      // Java's % keeps the sign, so moving up from 0 gives -1, which is wrapped by
			      // adding itemCount; with 4 items, 0 becomes 3.
			      selectedIndex = (selectedIndex - 1) % itemCount;

			      if (selectedIndex < 0) {
					  selectedIndex += itemCount;
				  } 
			      updateScrollWindow();
			      repaint();
			 }
			 break;
			 
		case DOWN:

			 if (accepting && itemCount > 0) {

			    selectedIndex = (selectedIndex + 1) % itemCount;
			    
			    updateScrollWindow();
			    repaint();

			 }
			 break;
		}
		
	  
		// A select press only starts the animation; the left command itself is sent later from
		// drawSelectAnimation. Key code -6 is also what pointerPressed sends for the left soft
		// area.
		if (key == game.selectKey || 
				(getGameAction(key) == FIRE) || 
				(key == -6)) {// select
			// In state 10 entries at or past progress.unlocked are drawn locked and a select on
			// them does nothing.
			if (game.state == 10) {
				// locked entries cannot be selected
				if (selectedIndex < game.progress.unlocked) {
					if ((leftCommand != null) && (commandListener != null)) {
						selecting = true;
						accepting = false;
					}
				}
			} else {
				if ((leftCommand != null) && (commandListener != null)) {
					selecting = true;
					accepting = false;
				}
			}

		}
		
		// The right command is sent at once, with no animation, for rightKey or key code -7.
		if (( key == game.rightKey || key == -7) && rightCommand != null && commandListener != null) {

			commandListener.commandAction(rightCommand, this);
		}
	}


	/**
	 * Makes itself the current display through game.setCurrent and copies the game's screen size
	 * before anything is drawn.
	 */
	public MenuCanvas(String title, TreasureHunt game) {

	        this.game = game;

			this.game.setCurrent(this);

			this.screenWidth = this.game.screenWidth;
			this.screenHeight = this.game.screenHeight;

			this.title = title;
	}

	 /**
	  * Records the press point for drag tracking; dragging stays true until a drag step or a tap
	  * uses it, so a release after a drag step is not also taken as a tap.
	  */
	 public void pointerPressed(int px, int py) {

	        pointerX = px;
			pointerY = py;

			dragging = true;

			// Taps in the bottom strip buttonHitHeight pixels high act as soft keys: the left
			// leftButtonWidth pixels as select, the right rightButtonWidth pixels as the right
			// command.
			if (pointerX >= 1 && pointerX <= leftButtonWidth &&
					pointerY >= screenHeight - buttonHitHeight) {

				keyPressed(-6);

			}
			//right command
			if (pointerX >= screenWidth - rightButtonWidth &&
					pointerY >= screenHeight - buttonHitHeight) {

				keyPressed(-7);

			}
		}

		public void keyRepeated(int key) {
			keyPressed(key);
		}

		public void pointerDragged(int px, int py) {

			if (py > listTop && py < screenHeight - bottomMargin) {

				// Each move of more than 50 pixels inside the list band sends one key code, -2
				// upward and -1 downward, then re-bases pointerY so a long drag steps once per 50
				// pixels.
				if (pointerY - py > 50) {
					dragging = false;
					keyPressed(-2);
					pointerY = py;
				} else if (py - pointerY > 50) {
					dragging = false;
					keyPressed(-1);
					pointerY = py;
				}
			}
		}

		public void pointerReleased(int px, int py) {

			if (dragging == false)
				return;

			if (py > listTop && py < screenHeight - buttonHitHeight) {

				if (accepting) {

					dragging = false;

					// With listTop 65 and rowHeight 27, a tap at y 130 gives (130 - 65) / 27 = 2,
					// the third visible row.
					int idx = (py - listTop) / rowHeight;
					// A tap below the last row drawn selects nothing.
					if (firstVisible + idx <= lastVisible) {
						selectedIndex = firstVisible + idx;
						keyPressed(-6);
					}

				}
			}
		}

    /**
     * Loops until stop or a new showNotify thread replaces animThread. wait releases the monitor,
     * so a notify from showNotify or stop wakes the loop early.
     */
    public void run() {

		Thread current = Thread.currentThread();

		while (current == animThread) {

			if (running) {

				// The menu music keeps playing in states 1 and 10 until the game is complete;
				// otherwise it is stopped.
				if ((game.state == 1 || game.state == 10) && !game.progress.complete) {
					game.playSound(1);
				} else {
					game.stopSound(1);
				}

				repaint();

				try {
				    synchronized(this) {
						this.wait(30);
				    }
				}
				catch (Exception ex) {}

			} else {

				try {
				    synchronized(this) {
						// Checked again under the lock, so a notify from showNotify or stop is
						// not lost.
						if (!running && current == animThread) {
							this.wait();
						}
				    }
				}
				catch (Exception ex) {}
			}
		}
    }

    public void showNotify() {

		// Runs each time the canvas is shown: reloads saved data, stops all sounds and reloads
		// images. The thread is created only once; running is set before the notify so the woken
		// loop sees it.
		game.saveData.load();

		game.sound.stopAll();

		backFlag = false;
		
		loadImages();

		try {
		   if (animThread == null) {
			   animThread = new Thread(this);
			   animThread.start();
		   }
		}
		catch (Exception ex) {}

		running = true;

		try {
		   synchronized(this) {
			   this.notify();
		   }
		}
		catch (Exception ex) {}
    }

    /**
     * Ends the animation loop: run() leaves once animThread no longer names its thread, and
     * showNotify starts a new one.
     */
    public void stop() {
		animThread = null;
		try {
		   synchronized(this) {
			   this.notify();
		   }
		}
		catch (Exception ex) {}
    }

    /**
     * Clearing running makes run block in wait() on its next pass until showNotify notifies it.
     */
    public void hideNotify() {
		// The menu music is paused for a page to resume.
		game.sound.pause(1);

		game.stopSound(1);
		
		System.gc();
		
		running = false;
    }

    /**
     * All loads share one try, so a failure stops the loads after it; paint falls back to a solid
     * fill when backImage is missing.
     */
    public void loadImages() {

		try {
	    backImage = Image.createImage("/menuback.jpg");
	    selectButtonImage = Image.createImage("/selectbtn.png");
	    lockImage = Image.createImage("/lock.png");
	    diamondImage = Image.createImage("/diamond.png");
	    starImage = Image.createImage("/star_1.png");
	    starImage2 = Image.createImage("/star_2.png");
	    starImage3 = Image.createImage("/star_3.png");
	}
	catch (Exception ex) { }

    }

    public void releaseImages() {

    	backImage = null;

    	diamondImage = null;

    	selectButtonImage = null;

    	starImage = null;

    	starImage2 = null;

    	starImage3 = null;

    	System.gc();
    }

	/**
	 * i counts drawn rows from the top while j runs over item indexes. Rows are centred across
	 * listWidth, not screenWidth, and use the green strip (fontIndex 2) for the selected item and
	 * red (fontIndex 1) for the rest. Any exception skips the rest of the frame.
	 */
	public void paint(Graphics g) {
		TreasureHunt.prepare();
        g.setFont(font);
		try {

			int i = 0;

			// Draw background
			if(backImage != null) {
				g.drawImage(backImage, 0, 0, anchor);
			}else {
				g.setColor(198,0,231);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}

			g.setColor(255,255,255);

			if (itemCount > 0) {

			for (int j = firstVisible; j <= lastVisible; j++) {

				if (selectedIndex == j) {
					g.setColor(255,242,0);
					BitmapFont.drawAligned(g, items[j],
							(listWidth - BitmapFont.getTextWidth(items[j], 20))/2, (listTop + (i * rowHeight)) + textYOffset,
							Graphics.TOP | Graphics.LEFT, 20, 2);
					
					// Only the selected row animates, so the selection must be in the visible
					// window for its command to be sent.
					drawSelectAnimation(g, i);

				} else {

					g.setColor(255,255,255);

					BitmapFont.drawAligned(g, items[j],
							(listWidth - BitmapFont.getTextWidth(items[j], 20))/2, (listTop + (i * rowHeight)) + textYOffset,
							Graphics.TOP | Graphics.LEFT, 20, 1);
				}

				// draw lock on entries that are not unlocked yet
				if (j >= game.progress.unlocked && game.state == 10) {
					g.drawImage(lockImage, lockX, (listTop + (i * rowHeight)) + textYOffset - lockYOffset, Graphics.HCENTER | Graphics.TOP);
				}

				i++;
			}
			}

			g.setColor(255,255,255);

			drawScrollBar(g, scrollBarX,
					scrollBarY,
					scrollBarHeight,
					itemCount,
					visibleRows,
					firstVisible,
					lastVisible,
					selectedIndex,
					scrollThumbHeight);

		if (leftCommand != null) {

			g.drawImage(selectButtonImage, leftButtonX, game.screenHeight - buttonYOffset, Graphics.HCENTER | Graphics.TOP);

			// Mask 0 keeps the label's top-left at labelX, labelY.
			BitmapFont.drawAligned(g, leftCommand.getLabel(),
					labelX, labelY, 0, 20, 1);
		}

		if (rightCommand != null) {

			g.drawImage(selectButtonImage, rightButtonX, game.screenHeight - buttonYOffset, Graphics.HCENTER | Graphics.TOP);

			// Right-aligns the label against the screen edge, leaving rightLabelPad pixels.
			BitmapFont.drawAligned(g, rightCommand.getLabel(),
					game.screenWidth - (BitmapFont.getTextWidth(rightCommand.getLabel(), 20) + rightLabelPad),
					labelY, 0, 20, 1);
		}

		}
		catch (Exception ex) {}
	}

	public void removeCommand(Command cmd) {
		if (cmd == leftCommand) {
			leftCommand = null;
		} else if (cmd == rightCommand) {
			rightCommand = null;
		}
	}

	/**
	 * CANCEL, BACK and EXIT fill the right slot and any other type the left; each slot holds one
	 * command, so a later add replaces the earlier one.
	 */
	public void addCommand(Command cmd) {
		int type = cmd.getCommandType();
		if (type == Command.CANCEL || type == Command.BACK || type == Command.EXIT) {
			rightCommand = cmd;
		} else {
			leftCommand = cmd;
		}
	}

	public void setCommandListener(CommandListener cl) {
		commandListener = cl;
	}

	/**
	 * The window grows only while it shows fewer than visibleRows rows and does not pass the last
	 * item.
	 */
	public void addItem(String item) {
		items[itemCount] = item;
		itemCount++;
		if (lastVisible - firstVisible < visibleRows - 1) {
			if (lastVisible < itemCount -1) {
				lastVisible++;
			}
		}
	}

	public void setTitle(String newTitle) {
		title = newTitle;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Only sets the index; the visible window is not moved here.
	 */
	public void setSelectedIndex(int i, boolean flag) {
		selectedIndex = i;
	}

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * Shifts later items down one place, steps the selection back when it sat on the removed last
	 * row, then refits the window and repaints.
	 */
	public void removeItem(int i) {
		if (i < itemCount && itemCount > 0) {
			for (int j = i; j < itemCount; j++) {
				items[j] = items[j +1];
			}
			items[itemCount] = null;
			itemCount--;
			if (selectedIndex >= itemCount
					&& selectedIndex != 0
					&& lastVisible == selectedIndex) {
				selectedIndex--;
			}
			updateScrollWindow();
			repaint();
		}
	}


	/**
	 * Draws only when there are more items than rows. The thumb offset is trackLength times
	 * firstVisible over the hidden count: height 115 and thumb 20 give a track of 95, and with 10
	 * items, 5 rows and firstVisible 2 the offset is 95 * 2 / 5 = 38. When the last item is in
	 * view the thumb is pinned to the bottom.
	 */
	public void drawScrollBar(Graphics g,
			int scrollBarPosX,
			int scrollBarPosY,
			int scrollBarHeight,
			int itemCount,
			int visibleItemCount,
			int firstVisible,
			int lastVisible,
			int selectedIndex,
			int scrollThumbHeight) {

		try
		{
			int scrollThumbPosY = 0;

			int trackLength = scrollBarHeight - scrollThumbHeight;

			int hiddenCount = itemCount - visibleItemCount;

			if (hiddenCount > 0) {

				scrollThumbPosY = (trackLength * firstVisible) / hiddenCount;

				if (lastVisible - selectedIndex < visibleItemCount) {
					if (lastVisible == itemCount - 1) {

						scrollThumbPosY = trackLength;
					}
				}


				g.setColor(242,213,143);
				g.fillRect(scrollBarPosX - 2,
						scrollBarPosY,
						6,
						scrollBarHeight);


				g.setColor(46,19,2);
				g.drawRect(scrollBarPosX - 2,
						scrollBarPosY,
						6,
						scrollBarHeight);

				// add 1 to avoid wiping out the border
				g.fillRect(scrollBarPosX - 1,
						scrollBarPosY + scrollThumbPosY + 1,
						5,
						scrollThumbHeight - 1);
			}
		}
		catch (Exception ex) {
			System.out.println("in scrollbar");
			ex.printStackTrace();
		}
	}

	/**
	 * Idle, the diamond cycles through three frames, each held for five paints as animFrame runs 0
	 * to 14. While selecting, the star moves right 5 pixels per paint; once starX reaches the
	 * screen width it is reset, the left command is sent to the listener and input is accepted
	 * again.
	 */
	public void drawSelectAnimation(Graphics g, int itemIndex) {

		if (starX >= game.screenWidth) {

			starX = starResetX;
	        selecting = false;

	        commandListener.commandAction(leftCommand, this);
	        accepting = true;
		}

		if (!selecting) {

			switch (animFrame) {

			case 0:
			case 1:
			case 2:
			case 3:
			case 4:

				drawImageClipped(g, diamondX,
						listTop + (itemIndex * rowHeight) + diamondYOffset,
						diamondImage, 0, 0, diamondFrameWidth, diamondFrameHeight);

				animFrame++;
				break;

			case 5:
			case 6:
			case 7:
			case 8:
			case 9:

				drawImageClipped(g, diamondX,
						listTop + (itemIndex * rowHeight) + diamondYOffset,
						diamondImage, diamondFrameWidth, 0, diamondFrameWidth, diamondFrameHeight);

				animFrame++;
				break;

			case 10:
			case 11:
			case 12:
			case 13:
			case 14:


				drawImageClipped(g, diamondX,
						listTop + (itemIndex * rowHeight) + diamondYOffset,
						diamondImage, diamondFrameWidth * 2, 0, diamondFrameWidth, diamondFrameHeight);

				if (animFrame == 14) {
					animFrame = 0;
				} else {
					animFrame++;
				}

				break;
			}
		}

		if (selecting) {

			switch (animFrame) {

			case 0:

					drawImageClipped(g, diamondX,
					listTop + (itemIndex * rowHeight) + diamondYOffset,
						diamondImage, 0, 0, diamondFrameWidth, diamondFrameHeight);

					animFrame++;
					break;

			case 1:

					drawImageClipped(g, diamondX,
					listTop + (itemIndex * rowHeight) + diamondYOffset,
					diamondImage, diamondFrameWidth, 0, diamondFrameWidth, diamondFrameHeight);

					animFrame++;
					break;

			case 2:

				drawImageClipped(g, diamondX,
				listTop + (itemIndex * rowHeight) + diamondYOffset,
				diamondImage, diamondFrameWidth * 2, 0, diamondFrameWidth, diamondFrameHeight);

				if (animFrame ==  2) {
					animFrame = 0;
				} else {
					animFrame++;
				}

				break;
			}

			animFrame = 0;

				starX +=5;

				switch (animFrame) {

				case 0:

						drawImageClipped(g,
						 starX,
						 listTop + (itemIndex * rowHeight) - starYOffset,
						 starImage,
						 0, 0, starWidth, starHeight);

						animFrame++;
						break;
				case 1:

						drawImageClipped(g,
								starX,
						 listTop + (itemIndex * rowHeight) - starYOffset,
						 starImage2, 0, 0, starWidth, starHeight);
						animFrame++;
						break;
				case 2:

						drawImageClipped(g,
							starX,
						 listTop + (itemIndex * rowHeight) - starYOffset,
						 starImage3, 0, 0, starWidth, starHeight);
							break;

				case 3:

					drawImageClipped(g,
					starX,
					 listTop + (itemIndex * rowHeight) - starYOffset,
					 starImage, 0, 0, starWidth, starHeight);

					if (animFrame ==  3) {
						animFrame = 0;
					} else {
						animFrame++;
					}

					break;
				}
		}

	}

	/**
	 * Shows the w by h region at (ix, iy) of image at (x, y) by clipping there and offsetting the
	 * image; the diamond's third frame uses ix = 2 * 23 = 46. Returns false if drawing throws.
	 */
	private boolean drawImageClipped(Graphics g, int x, int y, Image image, int ix, int iy, int w, int h) {
		boolean result = true;
		try {
			g.setClip(x, y, w, h);
			g.drawImage(image, x-ix, y-iy, 0);
			// The clip is reset to the whole screen for what is drawn after.
			g.setClip(0, 0, game.screenWidth, game.screenHeight);
		}
		catch (Exception ex) {
			result = false;
		}
		return result;
	}
}
