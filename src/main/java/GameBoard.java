/*
 * Holds a box-pushing puzzle as three stacked tile layers of 24 by 24 cells (floor, boxes and
 * player) and plays it by rewriting cells. placeTile builds the level cell by cell and records the
 * start, the boxes and the targets, which reset later uses to restore the layout. movePlayer asks
 * canPush, which reads neighbours through getCellInDirection and hands box moves to pushBox. The
 * last push is kept in boxPushed, lastX and lastY so the undo branch can return the box with
 * forcePushBox. isSolved and paint only read the layers.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Game board: layered tile map with floor, boxes and player.
 */
public class GameBoard {

    private LayerManager layers;
    private TiledLayer playerLayer;
    private TiledLayer floorLayer;
    private TiledLayer boxLayer;

    /**
     * Initial box cells from placeTile. Pushes change only the layer, so reset restores boxes from
     * here.
     */
    private Vector boxes = new Vector();
    /**
     * Target cells (floor tile 5). pushBox checks them to pick tile 6, and isSolved needs a box on
     * each.
     */
    private Vector targets = new Vector();

    private Point startPosition;
	private Point playerPosition;

	/**
	 * Counts made steps. Blocked steps and undo leave it unchanged.
	 */
	private int moveCount;
	private String statusText;
	private String hintText;

	/**
	 * Set by the last step: true only when it pushed a box, whose new cell is then in lastX and
	 * lastY.
	 */
	private boolean boxPushed;
	public int lastX;
	public int lastY;
	public int lastDirection = 5;

	int topMargin = 50;

	int gridSize = 24;

    public GameBoard() {
	// A failed image load is swallowed, leaving that layer and every field assigned after it null.
	try {

		playerLayer = new TiledLayer(gridSize, gridSize,
			Image.createImage("/girl.png"), 24, 24);

		floorLayer =
			new TiledLayer(
				gridSize,
				gridSize,
				Image.createImage("/images/GameGraphics.png"),
				24,
				24);

		boxLayer =
			new TiledLayer(
				gridSize,
				gridSize,
				Image.createImage("/images/GameGraphics.png"),
				24,
				24);

		layers = new LayerManager();
		// LayerManager paints the first-appended layer on top, so the player covers boxes and
		// boxes cover the floor.
		layers.append(playerLayer);
		layers.append(boxLayer);
		layers.append(floorLayer);

	} catch (IOException e) {

	}
}



	/**
	 * Needs startPosition, which only placeTile with type 2 sets. Boxes go back to their placed
	 * cells as tile 4, and the floor layer is left as built.
	 */
	public void reset() {

        Point p;

	Settings.movedLeft = false;
	Settings.movedRight = false;
	Settings.movedDown = false;
	Settings.movedUp = false;


	    boxLayer.fillCells(0, 0, gridSize, gridSize, 0);
	    playerLayer.fillCells(0, 0, gridSize, gridSize, 0);
	    playerLayer.setCell(startPosition.getX(),
			    startPosition.getY(), 2);
	    // A separate Point is used because movePlayer calls its move methods on playerPosition
	    // itself.
	    playerPosition = new Point(startPosition.getX(),
				       startPosition.getY());

	    for (int i = 0; i < boxes.size(); i++) {
		p = (Point) boxes.elementAt(i);
		boxLayer.setCell(p.getX(), p.getY(), 4);
	    }

	    moveCount = 0;
	}

    /**
     * Player (2) and box (4) go on their own layers over floor tile 1. Other types go straight to
     * the floor, and 5 is also recorded as a target.
     */
    public void placeTile(Point location, int type) {
        if (type == 2) {
            playerLayer.setCell(location.getX(), location.getY(), type);
            floorLayer.setCell(location.getX(), location.getY(), 1);
            playerPosition =
                    new Point(location.getX(), location.getY());
            startPosition =
                    new Point(location.getX(), location.getY());

        } else if (type == 4) {
            boxLayer.setCell(location.getX(), location.getY(), type);
            floorLayer.setCell(location.getX(), location.getY(), 1);
            boxes.addElement(location);

        } else {
            floorLayer.setCell(location.getX(), location.getY(), type);
            if (type == 5) {
                targets.addElement(location);
            }
        }
    }

	/**
	 * A neighbouring box (4, or 6 on a target) lets the player step only if pushBox moves it. An
	 * empty neighbour needs floor 1 or 5. Example: a player at (3,4) moving right with a box at
	 * (4,4) calls pushBox(4,4,1), which checks (5,4).
	 */
	public boolean canPush(Point location, int direction) {
        int cell;
        int floor;

        cell = getCellInDirection(location.getX(), location.getY(), direction, boxLayer);
        floor = getCellInDirection(location.getX(), location.getY(), direction, floorLayer);

        if ((cell == 4) || (cell == 6))  {

            if (direction == 0) {
                if (pushBox(location.getX() - 1, location.getY(), direction)) {
                    return true;
                }
            } else if (direction == 1) {
                if (pushBox(location.getX() + 1, location.getY(), direction)) {
                    return true;
                }
            } else if (direction == 2) {
                if (pushBox(location.getX(), location.getY() - 1, direction)) {
                    return true;
                }
            } else if (direction == 3) {
                if (pushBox(location.getX(), location.getY() + 1, direction)) {
                    return true;
                }
            }

	}
	else {
            if ((floor == 1) || (floor == 5)) {
                boxPushed = false;
                return true;
            }
        }

	boxPushed = false;

	return false;
    }

    /**
     * Directions are 0 left, 1 right, 2 up and 3 down; any other value gives -1. The neighbour
     * must lie inside the layer, because TiledLayer.getCell throws otherwise.
     */
    public int getCellInDirection(int x,
				   int y,
				   int direction,
				   TiledLayer layer) {
	switch (direction) {
	case 0:
	    return layer.getCell(x - 1, y);
	case 1:
	    return layer.getCell(x + 1, y);
	case 2:
	    return layer.getCell(x, y - 1);
	case 3:
	    return layer.getCell(x, y + 1);
	}

	return -1;
    }

    /**
     * (x, y) is the box, and it moves only onto floor 1 or 5 that holds no box. lastX and lastY
     * get its new cell after a push and its unchanged cell when it is blocked.
     */
    public boolean pushBox(int x, int y, int direction) {

	    int floor;
	    int cell;

	    floor = getCellInDirection(x, y, direction, floorLayer);
	    cell = getCellInDirection(x, y, direction, boxLayer);

	    if (((floor == 1) || (floor == 5)) &&
		    ((cell != 4) && (cell != 6))) {

		boxPushed = true;

		boxLayer.setCell(x, y, 0);

		if (direction == 0) {
		    x--;
		}
		if (direction == 1) {
		    x++;
		}
		if (direction == 2) {
		    y--;
		}
		if (direction == 3) {
		    y++;
		}

		Point p;
		boolean isTarget = false;
		for (int i = 0; i < targets.size(); i++) {

		    p = (Point) targets.elementAt(i);

		    if ((p.getX() == x) && (p.getY() == y)) {
			isTarget = true;
			break;
		    }
		}

		if (isTarget) {
		    boxLayer.setCell(x, y, 6);
		} else {
		    boxLayer.setCell(x, y, 4);
		}

		lastDirection = direction;
		lastX = x;
		lastY = y;

		return true;
	    } else {

		lastDirection = direction;
		lastX = x;
		lastY = y;

		return false;
	    }
	}

	/**
	 * Moves the box without checking the cell ahead. Undo passes the reverse of the push
	 * direction, so the box goes back to the cell it came from.
	 */
	public boolean forcePushBox(int x, int y, int direction) {

	    boxLayer.setCell(x, y, 0);

	    if (direction == 0) {
		x--;
	    }
	    if (direction == 1) {
		x++;
	    }
	    if (direction == 2) {
		y--;
	    }
	    if (direction == 3) {
		y++;
	    }

	    Point p;

	    boolean isTarget = false;
	    for (int i = 0; i < targets.size(); i++) {

		p = (Point) targets.elementAt(i);

		if ((p.getX() == x) && (p.getY() == y)) {
		    isTarget = true;
		    break;
		}
	    }

	    if (isTarget) {
		boxLayer.setCell(x, y, 6);
	    } else {
		boxLayer.setCell(x, y, 4);
	    }

	    lastDirection = direction;
	    lastX = x;
	    lastY = y;

	    return false;
	}

	/**
	 * The old player cell is cleared first, and the sprite is redrawn at playerPosition at the
	 * end: 2, 3, 4 or 1 after a step left, right, up or down, otherwise 1.
	 */
	public void movePlayer(int direction) {
	    playerLayer.setCell(playerPosition.getX(),
				playerPosition.getY(), 0);

	    int player  = 1; // down

	    switch (direction) {
	    case 0: //left
		// A step that is made leaves one flag set, recording its direction for undo; a blocked
		// step leaves all four clear.
		Settings.movedLeft = false;
		Settings.movedRight = false;
		Settings.movedDown = false;
		Settings.movedUp = false;
		// This bound keeps getCellInDirection inside the layer for the player's own neighbour.
		if (playerPosition.getX() > 0) {
		    if (canPush(playerPosition, 0)) {
			playerPosition.moveLeft();
			Settings.movedLeft = true;
			moveCount++;
			player = 2;
		    }
                }
                break;
	    case 1: //right
		Settings.movedRight = false;
		Settings.movedDown = false;
		Settings.movedUp = false;
		Settings.movedLeft = false;
		if (playerPosition.getX() + 1 < gridSize) {
		    if (canPush(playerPosition, 1)) {
			playerPosition.moveRight();
			Settings.movedRight = true;
			moveCount++;
			player = 3;
		    }
                }
                break;
	    case 2: //up
		Settings.movedUp = false;
		Settings.movedDown = false;
		Settings.movedLeft = false;
		Settings.movedRight = false;
		if (playerPosition.getY() > 0) {
		    if (canPush(playerPosition, 2)) {
			playerPosition.moveUp();
			Settings.movedUp = true;
			moveCount++;
			player = 4;
		    }
                }
                break;
	    case 3: //down
		Settings.movedDown = false;
		Settings.movedUp = false;
		Settings.movedLeft = false;
		Settings.movedRight = false;
		if (playerPosition.getY() + 1 < gridSize) {
		    if (canPush(playerPosition, 3)) {
			playerPosition.moveDown();
			Settings.movedDown = true;
			moveCount++;
			player = 1;
		    }
                }
                break;
	    // Each set flag reverses its step and is then cleared, so a second undo does nothing.
	    // Example: a push left took the player from x 5 to 4 and the box to lastX 3. Undo moves
	    // the player back, and forcePushBox(3, y, 1) returns the box to 4.
	    case 4: //undo
		if (Settings.movedLeft) {
		    playerPosition.nudgeRight();

		    if (boxPushed) {
			this.forcePushBox(lastX, lastY, 1);
		    }

		    Settings.movedLeft = false;
                }

		if (Settings.movedRight ) {
		    playerPosition.nudgeLeft();

		    if (boxPushed) {
			this.forcePushBox(lastX, lastY, 0);
		    }

		    Settings.movedRight = false;
                }

		if (Settings.movedUp) {
		    playerPosition.nudgeDown();

		    if (boxPushed) {
			this.forcePushBox(lastX, lastY, 3);
		    }

		    Settings.movedUp = false;
                }

		if (Settings.movedDown) {
		    playerPosition.nudgeUp();

		    if (boxPushed) {
			this.forcePushBox(lastX, lastY, 2);
		    }

		    Settings.movedDown = false;
                }

                break;

	    }


	    playerLayer.setCell(playerPosition.getX(),
				playerPosition.getY(), player);
	}

	/**
	 * With no targets the loop never runs and the board counts as solved.
	 */
	public boolean isSolved() {

	    Point p;
	    boolean solved = true;

	    for (int i = 0; i < targets.size(); i++) {

		p = (Point) targets.elementAt(i);

		if (boxLayer.getCell(p.getX(), p.getY()) != 6) {
		    solved = false;
		    break;
		}
	    }
	    return solved;
	}

	/**
	 * The window starts w/48 tiles (half a screen of 24-pixel tiles) left of the player, which
	 * keeps the player near the middle. With w 320 and h 240 that is 6 tiles left and (240-50)/48
	 * = 3 tiles up, putting the player's tile 144 pixels in. The board is drawn from y 25, under
	 * the text strip.
	 */
	public void paint(Graphics g, int w, int h) {

	int screenTiles = w / 48;
	Point p = new Point(playerPosition.getX() - screenTiles,
			    playerPosition.getY() - ((h - topMargin) / 48));

	layers.setViewWindow(p.getX() * 24,
			     p.getY() * 24,
			     w,
			     h - 25);

	layers.paint(g, 0, 25);
    }

    public void setStatusText(String text) {
	statusText = text;
    }

    public void setHintText(String text) {
	hintText = text;
    }

    public int getMoveCount() {
	return moveCount;
    }

}
