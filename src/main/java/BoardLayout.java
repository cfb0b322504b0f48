import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * Positions and sizes of the board's elements. A board of some type takes them from the
 * StandardBoardLayout geometry for the size of the board's background image.
 */
public class BoardLayout {
    /** The triangles of points 1..24; entry 0 is an empty polygon. */
    public Polygon[] pointPolygons = new Polygon[25];

    /** Areas of the geometry (see StandardBoardLayout). */
    public Rectangle rightTrayMiddleArea, rightMiddleArea, bottomInnerTrayBounds, barMiddleArea,
            rightMiddleHighlightArea, barUpperArea, leftMiddleArea, rightMiddleMessageArea,
            leftMiddleShapeBounds;

    /** Sizes of the cube (and dice), a point, a checker, a borne off checker and a button. */
    public Dimension cubeSize, slotSize, pieceSize, homeSize, buttonSize;

    /**
     * Entry i - 1 is where the checkers of point i are stacked from: the top left corner of
     * points 1..12, the bottom left corner of points 13..24.
     */
    public Point[] slotPositions = new Point[24];

    /** The upper part of the centre bar, where checkers are borne off. */
    public Rectangle centerBarRect;

    /** The lower part of the centre bar, where the player's checkers on the bar lie. */
    public Rectangle playerBarRect;

    /** Top left corners of the elements drawn on the board. */
    public Point playerDie1, playerDie2, opponentDie1, opponentDie2, playerBarPos, opponentBarPos,
            playerOffPos, opponentOffPos, cubeStart, cubeEdge, cubeCenter, cubeHome, rejectPos,
            resignPos, rollDicePos, undoPos, pipLeft, pipRight;

    private Rectangle[] slotBounds;

    BoardLayout() {
    }

    /**
     * @param boardType the folder of the board's images below "boards"
     * @param flipped true to have the bear-off trays on the left
     */
    public BoardLayout(String boardType, boolean flipped) {
        StandardBoardLayout g = new StandardBoardLayout(flipped);
        g.layoutPolygons(backgroundSize(boardType));
        pointPolygons = g.pointPolygons;
        rightTrayMiddleArea = g.rightTrayMiddleArea;
        rightMiddleArea = g.rightMiddleArea;
        bottomInnerTrayBounds = g.bottomInnerTrayBounds;
        barMiddleArea = g.barMiddleArea;
        rightMiddleHighlightArea = g.rightMiddleHighlightArea;
        barUpperArea = g.barUpperArea;
        leftMiddleArea = g.leftMiddleArea;
        rightMiddleMessageArea = g.rightMiddleMessageArea;
        leftMiddleShapeBounds = g.leftMiddleShapeBounds;
        slotBounds = g.getSlotBounds();

        pieceSize = new Dimension(g.checkerWidth, g.checkerWidth);
        cubeSize = new Dimension(pieceSize);
        slotSize = pointPolygons[1].getBounds().getSize();
        for (int i = 1; i < 25; i++) {
            Rectangle r = pointPolygons[i].getBounds();
            slotPositions[i - 1] = new Point(r.x, i < 13 ? r.y : r.y + r.height);
        }

        // The player's checkers on the bar stack down from the middle, the opponent's up.
        centerBarRect = g.centerBarBounds;
        playerBarRect = g.barBounds;
        int x = playerBarRect.x + (playerBarRect.width - pieceSize.width) / 2;
        playerBarPos = new Point(x, playerBarRect.y);
        opponentBarPos = new Point(x, centerBarRect.y + centerBarRect.height);

        // Borne off checkers stack from the middle: the player's in the upper inner tray.
        Rectangle tray = g.topInnerTray.getBounds();
        homeSize = new Dimension(g.pieceWidth, Math.max(tray.height / 15, 1));
        x = tray.x + (tray.width - homeSize.width) / 2;
        playerOffPos = new Point(x, tray.y + tray.height);
        opponentOffPos = new Point(x, bottomInnerTrayBounds.y);

        int middleY = g.scaledY[5], middleHeight = g.scaledY[6] - g.scaledY[5];
        undoPos = centre(new Rectangle(tray.x, middleY, tray.width, middleHeight), cubeSize);

        // The player's dice on the right half, the opponent's on the left.
        playerDie1 = centre(g.slot12.getBounds(), cubeSize);
        playerDie2 = centre(g.slot14.getBounds(), cubeSize);
        opponentDie1 = centre(g.slot4.getBounds(), cubeSize);
        opponentDie2 = centre(g.slot6.getBounds(), cubeSize);

        // The cube starts in the middle of the outer tray; the player's cube lies above the middle
        // (cubeCenter), the opponent's below it (cubeEdge).
        tray = g.topOuterTray.getBounds();
        cubeStart = centre(new Rectangle(tray.x, middleY, tray.width, middleHeight), cubeSize);
        cubeHome = new Point(cubeStart);
        cubeCenter = new Point(cubeStart.x, g.scaledY[4] - cubeSize.height);
        cubeEdge = new Point(cubeStart.x, g.scaledY[7]);

        buttonSize = new Dimension(Math.max(rightMiddleArea.width - 8, 1),
                Math.max(middleHeight - 4, 1));
        rollDicePos = centre(rightMiddleArea, buttonSize);
        rejectPos = new Point(rollDicePos);
        resignPos = centre(new Rectangle(g.scaledX[4], middleY, g.scaledX[7] - g.scaledX[4],
                middleHeight), buttonSize);

        // The point numbers above and below the points.
        pipLeft = new Point(g.scaledX[3], g.scaledY[0]);
        pipRight = new Point(g.scaledX[3], g.scaledY[10]);
    }

    /**
     * @return the bounds of the slots the geometry marks (see StandardBoardLayout)
     */
    public Rectangle[] getSlotBounds() {
        return slotBounds;
    }

    private static Point centre(Rectangle area, Dimension size) {
        return new Point(area.x + (area.width - size.width) / 2,
                area.y + (area.height - size.height) / 2);
    }

    /**
     * @return the size of the board's background image, 0 x 0 when it is missing
     */
    private static Dimension backgroundSize(String boardType) {
        try {
            FileResource files[] = ResourceLoader.getInstance()
                    .locate("boards/" + boardType).listAll();
            FileResource background = BoardPanel.findResource(files, "background");
            if (background != null) {
                ImageIcon icon = new ImageIcon(background.toURL());
                return new Dimension(icon.getIconWidth(), icon.getIconHeight());
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return new Dimension();
    }
}
