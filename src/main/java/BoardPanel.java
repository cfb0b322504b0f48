/*
 * Draws a backgammon board from a directory of images and a BoardState. The constructor lists the
 * board's resource files, loads each image by name prefix (tinting piece, home and die images with
 * one alpha value) and blocks until the tracker reports them loaded. initialize and setState pass
 * a state to applyState, which stores it in state and requests a repaint, limited while dragging
 * to the region a dragged piece touched; setState first re-randomizes the die offsets when the
 * player's dice appear or clear. paintComponent then draws everything from state, recording in
 * lastX and lastY where the dragged piece went so the next applyState can erase it.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Random;

import javax.swing.ImageIcon;

/**
 * Panel that renders the backgammon board.
 *
 */

public final class BoardPanel extends BasePanel {
    /**
     * Image of playing board (i.e. game background as seen by player 1).
     **/
    private Image backgroundImage;

    /**
     * Image of player 1's piece.
     **/
    private Image playerPieceImage;

    /**
     * Image of player 1's home piece.
     **/
    private Image playerHomeImage;

    /**
     * Image of player 2's piece.
     **/
    private Image opponentPieceImage;

    /**
     * Image of player 2's home piece.
     **/
    private Image opponentHomeImage;

    /**
     * Image of player 1's dice.
     **/
    private Image[] playerDieImages = new Image[6];

    /**
     * Image of player 2's dice.
     **/
    private Image[] opponentDieImages = new Image[6];

    /**
     * Random source for the dice placement offsets.
     **/
    private static final Random random = new Random();

    /**
     * First die's x-coordinate randomization offset.
     **/
    private int firstDieDx;

    /**
     * First die's y-coordinate randomization offset.
     **/
    private int firstDieDy;

    /**
     * Second die's x-coordinate randomization offset.
     **/
    private int secondDieDx;

    /**
     * Second die's y-coordinate randomization offset.
     **/
    private int secondDieDy;

    /**
     * Image of roll dice button.
     **/
    private Image rollDiceImage;

    /**
     * Images of the doubling cube for increasing powers of 2 (1, 2,
     * 4, 8, 16, 32, 64 as a legend)
     **/
    private Image[] cubeImages = new Image[7];

    /**
     * Images of the resignation buttons.
     **/
    private Image[] resignImages = new Image[3];

    /**
     * Image of reject button.
     **/
    private Image rejectImage;

    /**
     * Image of undo button.
     **/
    private Image undoImage;

    /**
     * Forces the dice offsets to be randomized on the next state update.
     **/
    private boolean needsReroll = false;

    /**
     * Images of instructional numbers to be placed on the board based
     * on orientation.
     **/
    private Image pip1to12Image, pip12to1Image, pip13to24Image,
            pip24to13Image;

    /**
     * On-loading media tracker.
     **/
    private MediaTracker mediaTracker;

    /**
     * Bounding rectangle for display area.
     **/
    private Rectangle boundsRect;

    /**
     * Positions and sizes of the board's elements.
     **/
    private BoardLayout layout;

    /**
     * Alpha value given to every non-transparent pixel of the tinted images.
     **/
    private int tintAlpha;
    /**
     * Observer handed to the drawImage and prepareImage calls made while loading images; the
     * painting code passes the panel itself instead.
     */
    private static ImageObserver imageObserver = new NullImageObserver();

    /**
     * Loads every image from the resource directory boards/<boardType>, registers the loaded
     * images with a MediaTracker, waits for them, then sizes boundsRect from the background. If
     * listing or loading throws IOException the trace is printed and the constructor returns at
     * once, leaving mediaTracker and boundsRect unset and images not yet reached null. The tint
     * argument becomes the alpha of each visible pixel of the piece, home and die images.
     */
    public BoardPanel(String boardType, boolean boardFlipped, int tint) {
        super(boardType, boardFlipped);
        tintAlpha = tint;
        flipped = boardFlipped;
        // previousState starts as a fresh BoardState so the first setState has something to
        // compare the dice against.
        previousState = new BoardState();

        // baseLayout and layout are assigned the same BoardLayout object, built for this board
        // type and orientation.
        baseLayout = layout = new BoardLayout(boardType, flipped);

        // load all the images of the board.
        try {
            // The directory is listed once; each image below is picked from this array by name
            // prefix, and a name with no matching file yields a null image rather than an
            // exception.
            FileResource files[] = ResourceLoader.getInstance()
                    .locate("boards/" + boardType).listAll();

            backgroundImage = loadImage(findResource(files, "background"));
            // Pieces and dice are tinted: each of their non-transparent pixels gets tintAlpha as
            // its alpha.
            playerPieceImage = loadTintedImage(findResource(files,
                    "playerpiece"));
            opponentPieceImage = loadTintedImage(findResource(files,
                    "opponentpiece"));
            playerHomeImage = loadTintedImage(findResource(files,
                    "playerpiecehome"));
            opponentHomeImage = loadTintedImage(findResource(files,
                    "opponentpiecehome"));
            // Buttons, pip labels, cube and resignation images keep their own alpha; only pieces,
            // home pieces and dice are tinted.
            rollDiceImage = loadImage(findResource(files, "rolldice"));
            undoImage = loadImage(findResource(files, "undo"));
            rejectImage = loadImage(findResource(files, "reject"));
            pip1to12Image = loadImage(findResource(files, "pip1to12"));
            pip12to1Image = loadImage(findResource(files, "pip12to1"));
            pip13to24Image = loadImage(findResource(files, "pip13to24"));
            pip24to13Image = loadImage(findResource(files, "pip24to13"));

            // Die faces are numbered 1–6 in the file names but stored at index face−1, so
            // playerdie3 lands at index 2; paintComponent indexes these arrays by die value minus
            // one.
            for (int i = 0; i < 6; i++) {
                String num = Integer.toString(i + 1);
                playerDieImages[i] = loadTintedImage(findResource(files,
                        "playerdie" + num));
                opponentDieImages[i] = loadTintedImage(findResource(files,
                        "opponentdie" + num));
            }

            // Cube images are stored by exponent: index k holds face 2^k, so cube8 sits at index
            // 3, matching the switch in paintComponent.
            cubeImages[0] = loadImage(findResource(files, "cube1"));
            cubeImages[1] = loadImage(findResource(files, "cube2"));
            cubeImages[2] = loadImage(findResource(files, "cube4"));
            cubeImages[3] = loadImage(findResource(files, "cube8"));
            cubeImages[4] = loadImage(findResource(files, "cube16"));
            cubeImages[5] = loadImage(findResource(files, "cube32"));
            cubeImages[6] = loadImage(findResource(files, "cube64"));

            // Resignation images take indices 0, 1, 2 for the suffixes n, g, b, and paintComponent
            // maps resignType characters to the same indices.
            resignImages[0] = loadImage(findResource(files, "resignn"));
            resignImages[1] = loadImage(findResource(files, "resigng"));
            resignImages[2] = loadImage(findResource(files, "resignb"));
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        }

        // track the images!
        mediaTracker = new MediaTracker(this);
        // Every image added here shares tracker id 0, so the single waitForAll below waits on all
        // of them together.
        mediaTracker.addImage(backgroundImage, 0);
        mediaTracker.addImage(playerPieceImage, 0);
        mediaTracker.addImage(playerHomeImage, 0);
        mediaTracker.addImage(opponentPieceImage, 0);
        mediaTracker.addImage(opponentHomeImage, 0);

        for (int i = 0; i < 6; i++) {
            mediaTracker.addImage(playerDieImages[i], 0);
            mediaTracker.addImage(opponentDieImages[i], 0);
        }

        for (int i = 0; i < 7; i++)
            mediaTracker.addImage(cubeImages[i], 0);

        mediaTracker.addImage(rejectImage, 0);
        mediaTracker.addImage(undoImage, 0);
        mediaTracker.addImage(rollDiceImage, 0);

        mediaTracker.addImage(pip1to12Image, 0);
        mediaTracker.addImage(pip12to1Image, 0);
        mediaTracker.addImage(pip13to24Image, 0);
        mediaTracker.addImage(pip24to13Image, 0);

        // ensure all images are loaded
        try {
            // An interrupt ends the wait and is ignored; construction carries on.
            mediaTracker.waitForAll();
        } catch (InterruptedException ie) {
        }

        // The background's size defines the full-board rectangle that applyState uses when a drag
        // asks for a complete redraw; getWidth and getHeight can answer here because the tracker
        // has waited for the image.
        boundsRect = new Rectangle(backgroundImage.getWidth(this),
                backgroundImage.getHeight(this));
    }

    /**
     * Dereferences all images, preparing for garbage collection.
     **/
    @Override
    final public void releaseImages() {
        // Drops the ui reference and flushes each image that exists, releasing its cached pixel
        // data; the null checks cover images whose resource was missing or whose loading stopped
        // at an IOException.
        ui = null;

        if (backgroundImage != null)
            backgroundImage.flush();
        if (playerPieceImage != null)
            playerPieceImage.flush();
        if (opponentPieceImage != null)
            opponentPieceImage.flush();
        if (playerHomeImage != null)
            playerHomeImage.flush();
        if (opponentHomeImage != null)
            opponentHomeImage.flush();
        if (rollDiceImage != null)
            rollDiceImage.flush();
        if (undoImage != null)
            undoImage.flush();
        if (rejectImage != null)
            rejectImage.flush();
        if (pip1to12Image != null)
            pip1to12Image.flush();
        if (pip12to1Image != null)
            pip12to1Image.flush();
        if (pip13to24Image != null)
            pip13to24Image.flush();
        if (pip24to13Image != null)
            pip24to13Image.flush();

        if (backgroundImage != null) {
            for (int i = 0; i < 6; i++) {
                if (playerDieImages[i] != null)
                    playerDieImages[i].flush();
                if (opponentDieImages[i] != null)
                    opponentDieImages[i].flush();
            }
        }

        for (int i = 0; i < 7; i++) {
            if (cubeImages[i] != null)
                cubeImages[i].flush();
        }

        for (int i = 0; i < 3; i++) {
            if (resignImages[i] != null)
                resignImages[i].flush();
        }
    }

    /**
     * Sets the initial dice offsets and redraws the board from the
     * previous state.
     **/
    @Override
    public final void initialize() {
        // Before any random placement the offsets are fixed: the first die moves right by a cube
        // width plus the gap between the two player die positions, the second by one cube width,
        // and with a 40-pixel-high cube firstDieDy is (−40)/2−1 = −21 and secondDieDy is 40/2+1 =
        // 21.
        firstDieDx = layout.cubeSize.width + layout.playerDie2.x
                - layout.playerDie1.x;
        secondDieDx = layout.cubeSize.width;
        firstDieDy = -layout.cubeSize.height / 2 - 1;
        secondDieDy = layout.cubeSize.height / 2 + 1;

        // Redraws with the last state given; needsReroll then makes the next setState draw fresh
        // random offsets whether or not the dice changed.
        state = applyState(previousState);
        needsReroll = true;
    }

    /**
     * Set the state of the game.
     *
     * @param gst New state.
     */
    @Override
    public final void setState(BoardState gst) {
        // The offsets are redrawn only when the player's dice switch between zero and non-zero or
        // after initialize, so later updates during the same roll keep the dice where they were
        // first drawn; the opponent's dice use these same offsets.
        boolean wasRolled = previousState.playerDice.isNonZero();
        boolean isRolled = gst.playerDice.isNonZero();

        if ((!wasRolled && isRolled) || ((wasRolled) && (!isRolled))
                || needsReroll) {
            // Each offset is roughly uniform within half a cube: with a 40-pixel cube,
            // nextFloat()*40 − 20 lies in [−20, 20), and the int cast truncates toward zero, so
            // results run −19..19 (−20 only when nextFloat returns exactly 0) and 0 comes up about
            // twice as often as any other value.
            firstDieDx = (int) (random.nextFloat() * (layout.cubeSize.width)
                    - layout.cubeSize.width / 2);
            secondDieDx = (int) (random.nextFloat() * (layout.cubeSize.width)
                    - layout.cubeSize.width / 2);
            firstDieDy = (int) (random.nextFloat() * (layout.cubeSize.height)
                    - layout.cubeSize.height / 2);
            secondDieDy = (int) (random.nextFloat() * (layout.cubeSize.height)
                    - layout.cubeSize.height / 2);
        }

        // applyState also stores gst in state and returns it; previousState is updated only
        // afterward, so the dice test above compares against the state that was shown before.
        state = applyState(gst);

        previousState = gst;
        needsReroll = false;
    }

    /**
     * Apply the state of the board visually to the user.
     *
     * @param gst Game state to apply to the board.
     */
    private BoardState applyState(BoardState gst) {
        // Records the state and schedules a repaint; drawing happens later in paintComponent.
        // While a piece is dragged only the affected area is repainted: a box around the piece's
        // previous and current positions, widened to any target outline that the pointer is inside
        // now or was inside at the last paint.
        state = gst;

        // dragging is active?
        if (dragging) {
            // Half the piece width plus one is the radius around each position: a 30-pixel piece
            // gives 16, so a piece last at (100, 200) and now at (110, 205) yields left 84, right
            // 126, top 184, bottom 221.
            int theRadius = playerPieceImage.getWidth(this) / 2 + 1;
            double dl, dt, dr, db;
            dl = java.lang.Math.min(lastX - theRadius, pointerX - theRadius);
            dr = java.lang.Math.max(lastX + theRadius, pointerX + theRadius);
            dt = java.lang.Math.min(lastY - theRadius, pointerY - theRadius);
            db = java.lang.Math.max(lastY + theRadius, pointerY + theRadius);

            // redrawAll widens the damage to the whole board for one repaint and is cleared here,
            // so the following drag updates go back to partial repaints.
            if (redrawAll) {
                dl = boundsRect.getMinX();
                dr = boundsRect.getMaxX();
                dt = boundsRect.getMinY();
                db = boundsRect.getMaxY();
                redrawAll = false;
            } else {
                // Targets above 24 stand for the bar and use centerBarRect; others index
                // pointPolygons directly. A target's bounds are added only if the pointer or the
                // last drawn position is inside it, which covers both drawing and erasing its
                // highlight.
                for (int i = 0; i < selectedPoints.size(); i++) {
                    if (((Integer) selectedPoints.get(i)).intValue() > 24) {
                        if (layout.centerBarRect.contains(pointerX, pointerY) ||
                                layout.centerBarRect.contains(lastX, lastY)) {
                            dl = java.lang.Math.min(
                                    layout.centerBarRect.getBounds().getMinX(),
                                    dl);
                            dr = java.lang.Math.max(
                                    layout.centerBarRect.getBounds().getMaxX(),
                                    dr);
                            dt = java.lang.Math.min(
                                    layout.centerBarRect.getBounds().getMinY(),
                                    dt);
                            db = java.lang.Math.max(
                                    layout.centerBarRect.getBounds().getMaxY(),
                                    db);
                        }
                    } else {
                        if (layout.pointPolygons[((Integer) selectedPoints
                                .get(i)).intValue()].contains(pointerX,
                                pointerY)
                                ||
                                layout.pointPolygons[((Integer) selectedPoints
                                        .get(i)).intValue()].contains(lastX,
                                        lastY)) {
                            dl = java.lang.Math.min(
                                    layout.pointPolygons[((Integer) selectedPoints
                                            .get(i)).intValue()].getBounds()
                                    .getMinX(), dl);
                            dr = java.lang.Math.max(
                                    layout.pointPolygons[((Integer) selectedPoints
                                            .get(i)).intValue()].getBounds()
                                    .getMaxX(), dr);
                            dt = java.lang.Math.min(
                                    layout.pointPolygons[((Integer) selectedPoints
                                            .get(i)).intValue()].getBounds()
                                    .getMinY(), dt);
                            db = java.lang.Math.max(
                                    layout.pointPolygons[((Integer) selectedPoints
                                            .get(i)).intValue()].getBounds()
                                    .getMaxY(), db);
                        }
                    }
                }
            }

            // Casting to int drops fractional pixels, and the rectangle extends 2 pixels left and
            // above and 3 right and below: for l = 84 and r = 126 it starts at x = 82 with width
            // 47, ending at 129, which also takes in the 2-pixel highlight stroke.
            int l = (int) dl;
            int t = (int) dt;
            int r = (int) dr;
            int b = (int) db;

            Rectangle damageRect = new Rectangle(l - 2, t - 2, r - l
                    + 5, b - t + 5);

            // Only this region is scheduled; Swing clips the next paintComponent call to it, so
            // the rest of the board keeps its old pixels.
            this.repaint(damageRect);
        } else
            repaint(); // always draw everything

        return state;
    }

    /**
     * Paint all the components of the board.
     * @param g Graphics reference to the canvas to paint into.
     */
    @Override
    public final void paintComponent(Graphics g) {
        // Draws in a fixed order (background, pip labels, undo button, pieces on points, bar,
        // borne-off pieces, dice, cube, buttons, drag overlay), so each later layer covers earlier
        // ones. A NullPointerException anywhere, for instance while state is still null, is caught
        // and ends painting at that point with no error.
        super.paintComponent(g);
        try {
            // draw the bg
            g.drawImage(backgroundImage, 0, 0, this);

            // pips
            if (state.playerTurn && !flipped) {
                // The labels depend on turn and orientation: unflipped, the player's turn puts
                // 12-to-1 on the left and 13-to-24 on the right and the opponent's turn swaps
                // their sides, while a flipped board uses the reversed-number images 1-to-12 and
                // 24-to-13 in the same positions.
                g.drawImage(pip12to1Image, layout.pipLeft.x, layout.pipLeft.y,
                        this);
                g.drawImage(pip13to24Image, layout.pipRight.x,
                        layout.pipRight.y, this);
            } else if (state.playerTurn && flipped) {
                g.drawImage(pip1to12Image, layout.pipLeft.x, layout.pipLeft.y,
                        this);
                g.drawImage(pip24to13Image, layout.pipRight.x,
                        layout.pipRight.y, this);
            } else if (!state.playerTurn && !flipped) {
                g.drawImage(pip13to24Image, layout.pipLeft.x, layout.pipLeft.y,
                        this);
                g.drawImage(pip12to1Image, layout.pipRight.x, layout.pipRight.y,
                        this);
            } else if (!state.playerTurn && flipped) {
                g.drawImage(pip24to13Image, layout.pipLeft.x, layout.pipLeft.y,
                        this);
                g.drawImage(pip1to12Image, layout.pipRight.x, layout.pipRight.y,
                        this);
            }

            // undo button
            g.drawImage(undoImage, layout.undoPos.x, layout.undoPos.y, this);

            int i, l;

            // draw the pieces onto the slots
            for (i = 1; i < 13; i++) {
                // Positive counts are the player's pieces, negative counts the opponent's, and
                // zero draws nothing. On points 1–12 the stack grows downward from the slot's y,
                // one piece height per piece.
                if (state.points[i] > 0) {
                    int cnt = state.points[i];
                    // Large stacks spread over up to five staggered columns, each starting half a
                    // piece further along and holding one piece fewer: counts 1–5 use one column,
                    // 6–9 two, 10–12 three, 13–14 four, 15 and above five, for a total capacity of
                    // 5+4+3+2+1 = 15.
                    int max = (state.points[i] > 5) ? ((state.points[i] > 9)
                            ? ((state.points[i] > 12) ? ((state.points[i] > 14)
                            ? 5 : 4) : 3) : 2) : 1;
                    for (int col = 0; col < max; col++) {
                        // With 7 pieces max is 2: column 0 draws min(7, 5) = 5 and leaves cnt = 2,
                        // column 1 draws min(2, 4) = 2. cnt can go negative after the last column,
                        // which only makes min non-positive and skips the inner loop; pieces past
                        // the 15 the columns hold, such as a 16th, are not drawn.
                        int min = Math.min(cnt, (5 - col));
                        for (int j = 0; j < min; j++) {
                            // Each piece is centered horizontally in its slot; slotPositions is
                            // zero-based, so point i uses entry i−1.
                            g.drawImage(playerPieceImage, layout.slotPositions[i - 1].x
                                    + (layout.slotSize.width / 2 - layout.pieceSize.width / 2),
                                    layout.slotPositions[i - 1].y +
                                    (j * layout.pieceSize.height) +
                                    (col * layout.pieceSize.height / 2), this);
                        }
                        // The column's full capacity is subtracted even when it was only partly
                        // filled.
                        cnt -= (5 - col);
                    }
                } else if (state.points[i] < 0) {
                    // Opponent pieces use the same column rules on the count's magnitude.
                    int cnt = -state.points[i];
                    int max = (-state.points[i] > 5) ? ((-state.points[i] > 9)
                            ? ((-state.points[i] > 12) ? ((-state.points[i] > 14
                            ) ? 5 : 4) : 3) : 2) : 1;
                    for (int col = 0; col < max; col++) {
                        int min = Math.min(cnt, (5 - col));
                        for (int j = 0; j < min; j++) {
                            g.drawImage(opponentPieceImage, layout.slotPositions[i - 1].x
                                    + (layout.slotSize.width / 2 - layout.pieceSize.width / 2),
                                    layout.slotPositions[i - 1].y +
                                    (j * layout.pieceSize.height) +
                                    (col * layout.pieceSize.height / 2), this);
                        }
                        cnt -= (5 - col);
                    }
                }
            }

            for (i = 13; i < 25; i++) {
                // Points 13–24 mirror 1–12 vertically: the slot's y is the bottom edge of the
                // stack, so piece j is drawn j+1 piece heights above it and each later column
                // moves up by half a piece.
                if (state.points[i] > 0) {
                    int cnt = state.points[i];
                    int max = (state.points[i] > 5) ? ((state.points[i] > 9)
                            ? ((state.points[i] > 12) ? ((state.points[i] > 14)
                            ? 5 : 4) : 3) : 2) : 1;
                    for (int col = 0; col < max; col++) {
                        int min = Math.min(cnt, (5 - col));
                        for (int j = 0; j < min; j++) {
                            g.drawImage(playerPieceImage, layout.slotPositions[i - 1].x
                                    + (layout.slotSize.width / 2 - layout.pieceSize.width / 2),
                                    layout.slotPositions[i - 1].y -
                                    ((1 + j) * layout.pieceSize.height) -
                                    (col * layout.pieceSize.height / 2), this);
                        }
                        cnt -= (5 - col);
                    }
                } else if (state.points[i] < 0) {
                    int cnt = -state.points[i];
                    int max = (-state.points[i] > 5) ? ((-state.points[i] > 9)
                            ? ((-state.points[i] > 12) ? ((-state.points[i] > 14
                            ) ? 5 : 4) : 3) : 2) : 1;
                    for (int col = 0; col < max; col++) {
                        int min = Math.min(cnt, (5 - col));
                        for (int j = 0; j < min; j++) {
                            g.drawImage(opponentPieceImage, layout.slotPositions[i - 1].x
                                    + (layout.slotSize.width / 2 - layout.pieceSize.width / 2),
                                    layout.slotPositions[i - 1].y -
                                    ((1 + j) * layout.pieceSize.height) -
                                    (col * layout.pieceSize.height / 2), this);
                        }
                        cnt -= (5 - col);
                    }
                }
            }


            int max;
            int min;

            // draw the pieces on the bar
            l = state.playerBar;
            // The bar uses the same column capacities as the points; the player's bar pieces stack
            // downward from playerBarPos.
            max = (state.playerBar > 5) ? ((state.playerBar > 9) ? ((state
                    .playerBar > 12) ? ((state.playerBar > 14) ? 5 : 4) : 3) : 2)
                    : 1;
            for (int col = 0; col < max; col++) {
                min = Math.min(l, (5 - col));
                for (int j = 0; j < min; j++) {
                    g.drawImage(playerPieceImage, layout.playerBarPos.x,
                            layout.playerBarPos.y + (j * layout.pieceSize.height) +
                                    (col * layout.pieceSize.height / 2), this);
                }
                l -= (5 - col);
            }

            // The opponentBar count is drawn with the opponent's piece image, stacking upward.
            l = state.opponentBar;
            max = (state.opponentBar > 5) ? ((state.opponentBar > 9) ? ((state
                    .opponentBar > 12) ? ((state.opponentBar > 14) ? 5 : 4) : 3)
                    : 2) : 1;
            for (int col = 0; col < max; col++) {
                min = Math.min(l, (5 - col));
                for (int j = 0; j < min; j++) {
                    g.drawImage(opponentPieceImage, layout.opponentBarPos.x,
                            layout.opponentBarPos.y -
                                    ((1 + j) * layout.pieceSize.height) -
                                    (col * layout.pieceSize.height / 2), this);
                }
                l -= (5 - col);
            }

            // draw the off pieces
            for (i = 0; i < state.playerOff; i++)
                g.drawImage(playerHomeImage, layout.playerOffPos.x,
                        layout.playerOffPos.y - ((1 + i) * layout.homeSize.height),
                        this);

            // draw the off pieces
            for (i = 0; i < state.opponentOff; i++)
                g.drawImage(opponentHomeImage, layout.opponentOffPos.x,
                        layout.opponentOffPos.y + (i * layout.homeSize.height),
                        this);

            // draw the dice, draws either player die image or non player
            if (state.opponentDice.isNonZero()) {
                // If both players have dice, the opponent's dice take priority. The firstDie
                // offsets always move the first die and the secondDie offsets the second. Die
                // values must be 1–6.
                g.drawImage(opponentDieImages[state.opponentDice.first() - 1],
                        layout.opponentDie1.x + firstDieDx, layout.opponentDie1.y
                        + firstDieDy, this);
                g.drawImage(opponentDieImages[state.opponentDice.second() - 1],
                        layout.opponentDie2.x + secondDieDx,
                        layout.opponentDie2.y + secondDieDy, this);
            } else if (state.playerDice.isNonZero()) {
                // Player dice take the same random offsets, added to the player's die positions
                // instead of the opponent's.
                g.drawImage(playerDieImages[state.playerDice.first() - 1],
                        layout.playerDie1.x + firstDieDx, layout.playerDie1.y +
                        firstDieDy, this);
                g.drawImage(playerDieImages[state.playerDice.second() - 1],
                        layout.playerDie2.x + secondDieDx, layout.playerDie2.y +
                        secondDieDy, this);
            }

            // A cube value of 1 or less places the cube at a copy of cubeStart; higher values pick
            // the edge, center or home position from the state's flags, checked in that order.
            Point cubePos;

            // draw the cube
            if (state.cube <= 1)
                cubePos = new Point(layout.cubeStart);
            else if (state.cubeAtEdge)
                cubePos = layout.cubeEdge;
            else if (state.cubeCentered)
                cubePos = layout.cubeCenter;
            else
                cubePos = layout.cubeHome;

            // Cube values map to images by power of two; 0 and 1 both show the first image, and
            // any value not listed, 64 or otherwise (3 or 128, for example), shows the last image.
            switch (state.cube) {
                case 0:
                case 1:
                    g.drawImage(cubeImages[0], cubePos.x, cubePos.y, this);
                    break;
                case 2:
                    g.drawImage(cubeImages[1], cubePos.x, cubePos.y, this);
                    break;
                case 4:
                    g.drawImage(cubeImages[2], cubePos.x, cubePos.y, this);
                    break;
                case 8:
                    g.drawImage(cubeImages[3], cubePos.x, cubePos.y, this);
                    break;
                case 16:
                    g.drawImage(cubeImages[4], cubePos.x, cubePos.y, this);
                    break;
                case 32:
                    g.drawImage(cubeImages[5], cubePos.x, cubePos.y, this);
                    break;
                default:
                    g.drawImage(cubeImages[6], cubePos.x, cubePos.y, this);
                    break;
            }

            // draw reject button
            if (state.showReject)
                g.drawImage(rejectImage, layout.rejectPos.x, layout.rejectPos.y,
                        this);

            // Only the characters 'n', 'g' and 'b' draw a resignation image; any other resignType
            // draws nothing even when showResign is set.
            if (state.showResign) {
                switch (state.resignType) {
                    case 'n':
                        g.drawImage(resignImages[0], layout.resignPos.x,
                                layout.resignPos.y, this);
                        break;

                    case 'g':
                        g.drawImage(resignImages[1], layout.resignPos.x,
                                layout.resignPos.y, this);
                        break;

                    case 'b':
                        g.drawImage(resignImages[2], layout.resignPos.x,
                                layout.resignPos.y, this);
                        break;
                }
            }

            // draw roll dice button
            if (state.cubeCentered && !state.playerDice.isNonZero() && state.canRoll &&
                    !state.showReject)
                g.drawImage(rollDiceImage, layout.rollDicePos.x, layout.rollDicePos.y,
                        this);

            // dragging is active?
            if (dragging) {
                // Each possible target is outlined: the one under the pointer in yellow with a
                // 2-pixel stroke, the rest in green with 1 pixel. The stroke stays set on the
                // Graphics2D for whatever is drawn after it in this call.
                if (showTargets) {
                    for (i = 0; i < selectedPoints.size(); i++) {
                        if (((Integer) selectedPoints.get(i)).intValue() > 24) // bar
                        {
                            Rectangle r = layout.centerBarRect;
                            if (r.contains(pointerX, pointerY)) {
                                g.setColor(Color.yellow);
                                ((Graphics2D) g).setStroke(new BasicStroke(2));
                            } else {
                                ((Graphics2D) g).setStroke(new BasicStroke(1));
                                g.setColor(Color.green);
                            }

                            g.drawRect((int) r.getX(), (int) r.getY(), (int) r
                                    .getWidth(), (int) r.getHeight());
                        } else {
                            if (layout.pointPolygons[((Integer) selectedPoints.get(i))
                                    .intValue()].contains(pointerX, pointerY)) {
                                g.setColor(Color.yellow);
                                ((Graphics2D) g).setStroke(new BasicStroke(2));
                            } else {
                                g.setColor(Color.green);
                                ((Graphics2D) g).setStroke(new BasicStroke(1));
                            }

                            g.drawPolygon(
                                    layout.pointPolygons[((Integer) selectedPoints
                                            .get(i)).intValue()]);
                        }
                    }
                }

                // Over the center bar the dragged piece is drawn with the home image and home
                // size, elsewhere with the normal piece image, in both cases centered on the
                // pointer.
                if (layout.centerBarRect.contains(new Point(pointerX, pointerY))) {
                    g.drawImage(playerHomeImage,
                            pointerX - layout.homeSize.width / 2,
                            pointerY - layout.homeSize.height / 2, this);
                } else {
                    g.drawImage(playerPieceImage,
                            pointerX - layout.pieceSize.width / 2,
                            pointerY - layout.pieceSize.height / 2, this);
                }

                // Remembering where the dragged piece was drawn lets the next applyState include
                // that spot in its damage rectangle, so the old image is painted over.
                lastX = pointerX;
                lastY = pointerY;
            }
        }
        catch (java.lang.NullPointerException npe) {}
    }

    /**
     * Returns null for a missing resource. ImageIcon waits for the file to load, so its size is
     * known when the ARGB buffer is made; the image is copied in, and each pixel with alpha above
     * zero gets alpha tintAlpha while fully transparent pixels stay transparent, so partly
     * transparent edges also take the single tint value.
     */
    private Image loadTintedImage(FileResource file) throws IOException {
        if (file == null)
            return null;

        ImageIcon icon = new ImageIcon(file.toURL());
        Image img = icon.getImage();
        BufferedImage retImg = new BufferedImage(icon.getIconWidth(), icon
                .getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics gr = retImg.createGraphics();
        gr.drawImage(img, 0, 0, imageObserver);
        gr.dispose();
        WritableRaster wr = retImg.getRaster();
        // The raster gives four samples per pixel with alpha last, and * binds before <<, so the
        // array holds width×height×4 ints with alpha at indices 3, 7, 11 and so on; a 10×10 image
        // gives 400 ints, the last alpha at 399.
        int[] pix = new int[wr.getWidth() * wr.getHeight() << 2];
        wr.getPixels(0, 0, wr.getWidth(), wr.getHeight(), pix);
        for (int i = 3; i < pix.length; i += 4)
            if (pix[i] > 0)
                pix[i] = tintAlpha;
        wr.setPixels(0, 0, wr.getWidth(), wr.getHeight(), pix);
        retImg.setData(wr);
        prepareImage(retImg, imageObserver);
        return retImg;
    }

    /**
     * Returns null for a missing resource; otherwise Toolkit.getImage returns at once and
     * prepareImage starts loading in the background, which the constructor's MediaTracker then
     * waits on.
     */
    private Image loadImage(FileResource file) throws IOException {
        if (file == null)
            return null;
        Image img = Toolkit.getDefaultToolkit().getImage(file.toURL());
        prepareImage(img, imageObserver);
        return img;
    }

    /**
     * Returns the first listed file whose name is the prefix followed by a dot, or null if none;
     * the dot keeps "playerpiece" from matching "playerpiecehome.png" and "cube1" from matching
     * "cube16.png". When two files share a prefix with different extensions, the listing order
     * decides which one is returned.
     */
    static FileResource findResource(FileResource[] files, String name) {
        for (int i = 0, leni = files.length; i < leni; i++)
            if (files[i].getName().startsWith(name + '.'))
                return files[i];
        return null;
    }

}
