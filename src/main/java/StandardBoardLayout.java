/*
 * Scales a board of 24 triangular points, two side columns, a centre bar and several small slots
 * to a given pixel size. layoutPolygons converts the fixed break tables into pixel coordinates in
 * scaledX and scaledY, builds every shape and rectangle from those indices, then derives checker
 * and spacing sizes; everything read afterwards, including getSlotBounds, reflects only the last
 * size it was run for. The mirrored flag, fixed in the constructor, swaps the trays and pip boxes
 * between the left and right columns and reverses the point numbering within each half.
 */
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;

final class StandardBoardLayout extends BoardLayout {
	// Horizontal and vertical break points in thousandths of the board size
	private static final int[] xBreaks = {0, 20, 80, 100, 190, 250, 310, 370, 460, 470, 530, 540, 630, 690, 750, 810, 900, 920, 980, 1000};
	/**
	 * scaledX[i] is xBreaks[i] in pixels for the last layout width; every shape refers to columns
	 * by these indices.
	 */
	public final int[] scaledX = new int [xBreaks.length];

	private static int[] yBreaks = {0, 30, 80, 160, 400, 460, 540, 600, 840, 920, 970, 1000};
	public final int[] scaledY = new int[yBreaks.length];

	Polygon boardArea,
			topEdge,
			bottomEdge,
			leftBorder,
			centerBar,
			rightBorder,
			topOuterTray,
			bottomOuterTray,
			topInnerTray,
			bottomInnerTray,
			slot4,
			slot6,
			slot12,
			slot14,
			topPip,
			bottomPip,
			slot1,
			slot5,
			leftMiddleShape;
	
	/**
	 * These starting values hold only until layoutPolygons recomputes them from the board size.
	 */
	int pointGap = 8,
		checkerWidth = 40;
	public int checkerInset = 3;
	int pieceWidth = 18,
		barPieceWidth = 16;
	float stackSpacing;
	
	/**
	 * Used only while building the point triangles; each step assigns a new Polygon before adding
	 * points, so no triangle shares another's object.
	 */
	private Polygon scratchPolygon;
	
	private Rectangle slot1Bounds, bottomPipBounds, slot5Bounds;
	Rectangle centerBarBounds, barBounds;
	private boolean mirrored;
	
	public StandardBoardLayout(boolean mirrored) {
		this.mirrored = mirrored;
	}
	
	public final void layoutPolygons(Dimension d) {
		int width = d.width, height = d.height, i;
		for (i = 0; i < xBreaks.length; i++) {
			// Multiplying before dividing keeps truncation to one step: with width 800, xBreaks[3]
			// of 100 gives 80000/1000 = 80.
			scaledX[i] = (xBreaks[i] * width) / 1000;
		}
		for (i = 0; i < yBreaks.length; ++i) {
			scaledY[i] = (yBreaks[i] * height) / 1000;
		}
		boardArea = new Polygon();
		boardArea.addPoint(scaledX[0], scaledY[0]);
		boardArea.addPoint(scaledX[19], scaledY[0]);
		boardArea.addPoint(scaledX[19], scaledY[11]);
		boardArea.addPoint(scaledX[0], scaledY[11]);
		topEdge = new Polygon();
		topEdge.addPoint(scaledX[0], scaledY[0]);
		topEdge.addPoint(scaledX[19], scaledY[0]);
		topEdge.addPoint(scaledX[19], scaledY[1]);
		topEdge.addPoint(scaledX[1], scaledY[1]);
		bottomEdge = new Polygon();
		bottomEdge.addPoint(scaledX[0], scaledY[10]);
		bottomEdge.addPoint(scaledX[19], scaledY[10]);
		bottomEdge.addPoint(scaledX[19], scaledY[11]);
		bottomEdge.addPoint(scaledX[0], scaledY[11]);
		leftBorder = new Polygon();
		leftBorder.addPoint(scaledX[0], scaledY[0]);
		leftBorder.addPoint(scaledX[3], scaledY[0]);
		leftBorder.addPoint(scaledX[3], scaledY[11]);
		leftBorder.addPoint(scaledX[0], scaledY[11]);
		centerBar = new Polygon();
		centerBar.addPoint(scaledX[8], scaledY[0]);
		centerBar.addPoint(scaledX[11], scaledY[0]);
		centerBar.addPoint(scaledX[11], scaledY[11]);
		centerBar.addPoint(scaledX[8], scaledY[11]);
		rightBorder = new Polygon();
		rightBorder.addPoint(scaledX[16], scaledY[0]);
		rightBorder.addPoint(scaledX[19], scaledY[0]);
		rightBorder.addPoint(scaledX[19], scaledY[11]);
		rightBorder.addPoint(scaledX[16], scaledY[11]);

		// Unmirrored, the outer trays and both pip boxes sit in the left column between scaledX[1]
		// and scaledX[2], and the inner trays in the right column between scaledX[17] and
		// scaledX[18]; the mirrored branch swaps the two columns.
		if (!mirrored) {
			topOuterTray = new Polygon();
			topOuterTray.addPoint(scaledX[1], scaledY[1]);
			topOuterTray.addPoint(scaledX[2], scaledY[1]);
			topOuterTray.addPoint(scaledX[2], scaledY[4]);
			topOuterTray.addPoint(scaledX[1], scaledY[4]);
			bottomOuterTray = new Polygon();
			bottomOuterTray.addPoint(scaledX[1], scaledY[7]);
			bottomOuterTray.addPoint(scaledX[2], scaledY[7]);
			bottomOuterTray.addPoint(scaledX[2], scaledY[10]);
			bottomOuterTray.addPoint(scaledX[1], scaledY[10]);
			topInnerTray = new Polygon();
			topInnerTray.addPoint(scaledX[17], scaledY[1]);
			topInnerTray.addPoint(scaledX[18], scaledY[1]);
			topInnerTray.addPoint(scaledX[18], scaledY[4]);
			topInnerTray.addPoint(scaledX[17], scaledY[4]);
			bottomInnerTray = new Polygon();
			bottomInnerTray.addPoint(scaledX[17], scaledY[7]);
			bottomInnerTray.addPoint(scaledX[18], scaledY[7]);
			bottomInnerTray.addPoint(scaledX[18], scaledY[10]);
			bottomInnerTray.addPoint(scaledX[17], scaledY[10]);
			topPip = new Polygon();
			topPip.addPoint(scaledX[1], scaledY[2]);
			topPip.addPoint(scaledX[2], scaledY[2]);
			topPip.addPoint(scaledX[2], scaledY[3]);
			topPip.addPoint(scaledX[1], scaledY[3]);
			bottomPip = new Polygon();
			bottomPip.addPoint(scaledX[1], scaledY[8]);
			bottomPip.addPoint(scaledX[2], scaledY[8]);
			bottomPip.addPoint(scaledX[2], scaledY[9]);
			bottomPip.addPoint(scaledX[1], scaledY[9]);
		}
		else {
			topOuterTray = new Polygon(new int[] {scaledX[17], scaledX[18], scaledX[18], scaledX[17]}, new int[] {scaledY[1], scaledY[1], scaledY[4], scaledY[4]}, 4);

			bottomOuterTray = new Polygon();
			bottomOuterTray.addPoint(scaledX[17], scaledY[7]);
			bottomOuterTray.addPoint(scaledX[18], scaledY[7]);
			bottomOuterTray.addPoint(scaledX[18], scaledY[10]);
			bottomOuterTray.addPoint(scaledX[17], scaledY[10]);
			topInnerTray = new Polygon();
			topInnerTray.addPoint(scaledX[1], scaledY[1]);
			topInnerTray.addPoint(scaledX[2], scaledY[1]);
			topInnerTray.addPoint(scaledX[2], scaledY[4]);
			topInnerTray.addPoint(scaledX[1], scaledY[4]);
			bottomInnerTray = new Polygon();
			bottomInnerTray.addPoint(scaledX[1], scaledY[7]);
			bottomInnerTray.addPoint(scaledX[2], scaledY[7]);
			bottomInnerTray.addPoint(scaledX[2], scaledY[10]);
			bottomInnerTray.addPoint(scaledX[1], scaledY[10]);
			topPip = new Polygon();
			topPip.addPoint(scaledX[17], scaledY[2]);
			topPip.addPoint(scaledX[18], scaledY[2]);
			topPip.addPoint(scaledX[18], scaledY[3]);
			topPip.addPoint(scaledX[17], scaledY[3]);
			bottomPip = new Polygon();
			bottomPip.addPoint(scaledX[17], scaledY[8]);
			bottomPip.addPoint(scaledX[18], scaledY[8]);
			bottomPip.addPoint(scaledX[18], scaledY[9]);
			bottomPip.addPoint(scaledX[17], scaledY[9]);
		}

		slot4 = new Polygon();
		slot4.addPoint(scaledX[4], scaledY[5]);
		slot4.addPoint(scaledX[5], scaledY[5]);
		slot4.addPoint(scaledX[5], scaledY[6]);
		slot4.addPoint(scaledX[4], scaledY[6]);
		slot6 = new Polygon();
		slot6.addPoint(scaledX[6], scaledY[5]);
		slot6.addPoint(scaledX[7], scaledY[5]);
		slot6.addPoint(scaledX[7], scaledY[6]);
		slot6.addPoint(scaledX[6], scaledY[6]);
		slot12 = new Polygon();
		slot12.addPoint(scaledX[12], scaledY[5]);
		slot12.addPoint(scaledX[13], scaledY[5]);
		slot12.addPoint(scaledX[13], scaledY[6]);
		slot12.addPoint(scaledX[12], scaledY[6]);
		slot14 = new Polygon();
		slot14.addPoint(scaledX[14], scaledY[5]);
		slot14.addPoint(scaledX[15], scaledY[5]);
		slot14.addPoint(scaledX[15], scaledY[6]);
		slot14.addPoint(scaledX[14], scaledY[6]);
		slot1 = new Polygon();
		slot1.addPoint(scaledX[1], scaledY[5]);
		slot1.addPoint(scaledX[2], scaledY[5]);
		slot1.addPoint(scaledX[2], scaledY[6]);
		slot1.addPoint(scaledX[1], scaledY[6]);
		slot5 = new Polygon();
		slot5.addPoint(scaledX[5], scaledY[5]);
		slot5.addPoint(scaledX[6], scaledY[5]);
		slot5.addPoint(scaledX[6], scaledY[6]);
		slot5.addPoint(scaledX[5], scaledY[6]);
		// Uses the same corners as slot5 but is a separate Polygon object.
		leftMiddleShape = new Polygon();
		leftMiddleShape.addPoint(scaledX[5], scaledY[5]);
		leftMiddleShape.addPoint(scaledX[6], scaledY[5]);
		leftMiddleShape.addPoint(scaledX[6], scaledY[6]);
		leftMiddleShape.addPoint(scaledX[5], scaledY[6]);
		
		// Bounds are taken once here; getSlotBounds hands out these same objects rather than fresh
		// ones.
		slot1Bounds = new Rectangle(slot1.getBounds());
		bottomPipBounds = new Rectangle(bottomPip.getBounds());
		slot5Bounds = new Rectangle(slot5.getBounds());
		
		barBounds = new Rectangle(scaledX[9], scaledY[7], scaledX[10]-scaledX[9], scaledY[10]-scaledY[7]);
		rightTrayMiddleArea = new Rectangle(scaledX[17], scaledY[5], scaledX[18]-scaledX[17], scaledY[6]-scaledY[5]);
		// rightMiddleArea, rightMiddleHighlightArea and rightMiddleMessageArea cover the same
		// region, columns 12 to 15 and rows 5 to 6, as distinct Rectangle objects; barUpperArea
		// and centerBarBounds likewise match.
		rightMiddleArea = new Rectangle(scaledX[12], scaledY[5], scaledX[15]-scaledX[12], scaledY[6]-scaledY[5]);
		bottomInnerTrayBounds = bottomInnerTray.getBounds();
		barMiddleArea =  new Rectangle(scaledX[9], scaledY[5], scaledX[10]-scaledX[9], scaledY[6]-scaledY[5]);
		rightMiddleHighlightArea = new Rectangle(scaledX[12], scaledY[5], scaledX[15]-scaledX[12], scaledY[6]-scaledY[5]);
		barUpperArea = new Rectangle(scaledX[9], scaledY[1], scaledX[10]-scaledX[9], scaledY[4]-scaledY[1]);
		leftMiddleArea = new Rectangle(scaledX[5], scaledY[5], scaledX[6]-scaledX[5], scaledY[6]-scaledY[5]);
		rightMiddleMessageArea = new Rectangle(scaledX[12], scaledY[5], scaledX[15]-scaledX[12], scaledY[6]-scaledY[5]);
		leftMiddleShapeBounds = leftMiddleShape.getBounds();
		centerBarBounds = new Rectangle(scaledX[9], scaledY[1], scaledX[10]-scaledX[9], scaledY[4]-scaledY[1]);
		
		// Triangular points 1..24, six per board quarter
		pointPolygons[0] = new Polygon();
		int  x, y;
		// Each pass builds one triangle per quarter, 60 thousandths wide with its apex 30 in. The
		// top quarters run leftward from xBreaks[16] (900) and xBreaks[8] (460) with the apex at
		// yBreaks[4]; the bottom ones run rightward from xBreaks[3] (100) and xBreaks[11] (540)
		// with the apex at yBreaks[7]. For i = 0 the first triangle spans 900 to 840 with its tip
		// at 870; after six passes each quarter ends on the next break (460-360 = 100, 540+360 =
		// 900).
		for (i = 0; i < 6; i++) {
			x = (xBreaks[16]-60*i)*width/1000;
			y = yBreaks[1]*height/1000;
			scratchPolygon = new Polygon();
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[16]-60*(i+1))*width/1000;
			y = yBreaks[1]*height/1000;
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[16]-60*(i)-30)*width/1000;
			y = yBreaks[4]*height/1000;
			scratchPolygon.addPoint(x, y);
			// Index 0 stays the empty polygon; points 1..6 and 7..12 are the top quarters, 13..18
			// and 19..24 the bottom ones.
			pointPolygons[i+1] = scratchPolygon;
			x = (xBreaks[8]-60*i)*width/1000;
			y = yBreaks[1]*height/1000;
			scratchPolygon = new Polygon();
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[8]-60*(i+1))*width/1000;
			y = yBreaks[1]*height/1000;
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[8]-60*(i)-30)*width/1000;
			y = yBreaks[4]*height/1000;
			scratchPolygon.addPoint(x, y);
			pointPolygons[i+7] = scratchPolygon;
			x = (xBreaks[3]+60*i)*width/1000;
			y = yBreaks[10]*height/1000;
			scratchPolygon = new Polygon();
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[3]+60*(i+1))*width/1000;
			y = yBreaks[10]*height/1000;
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[3]+60*(i)+30)*width/1000;
			y = yBreaks[7]*height/1000;
			scratchPolygon.addPoint(x, y);
			pointPolygons[i+13] = scratchPolygon;
			x = (xBreaks[11]+60*i)*width/1000;
			y = yBreaks[10]*height/1000;
			scratchPolygon = new Polygon();
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[11]+60*(i+1))*width/1000;
			y = yBreaks[10]*height/1000;
			scratchPolygon.addPoint(x, y);
			x = (xBreaks[11]+60*(i)+30)*width/1000;
			y = yBreaks[7]*height/1000;
			scratchPolygon.addPoint(x, y);
			pointPolygons[i+19] = scratchPolygon;
		}
		if (mirrored) {
			// Reverse the point order within each half of the board
			Polygon[] temp = pointPolygons.clone();
			for (i = 1; i < 13; i++) {
				pointPolygons[i] = temp[13-i];
				pointPolygons[i+12] = temp[25-i];
			}
		}
		// Sizes follow the scaled board, each floored at 1 pixel. For 800 x 600: pointGap 18-0-2 =
		// 16, pieceWidth (64-16)*0.6 = 28, barPieceWidth (648-504)*0.18 = 25, checkerWidth
		// 370*600/5000 = 44, checkerInset 370*600/15000 = 14.
		pointGap = Math.max(scaledY[1]-scaledY[0]-2, 1);
		pieceWidth = Math.max((int) ((scaledX[2]-scaledX[1])*.6), 1);
		barPieceWidth = Math.max((int) ((scaledX[15]-scaledX[12])*.18), 1);
		checkerWidth = Math.max((yBreaks[4]-yBreaks[1])*height/5000, 1);
		checkerInset = Math.max((yBreaks[4]-yBreaks[1])*height/15000, 1);
		// With slot1 48 pixels wide, stackSpacing is 48/9, about 5.33.
		stackSpacing = slot1Bounds.width/9f;
	}
	
	/** @return the bounds of slot1, bottomPip and slot5
	 */
	@Override
	public final Rectangle[] getSlotBounds() {
		// Entries are null until layoutPolygons has run once; the array is new on each call, but
		// the Rectangles inside are shared with this layout.
		return new Rectangle[] {slot1Bounds, bottomPipBounds, slot5Bounds};
	}
}
