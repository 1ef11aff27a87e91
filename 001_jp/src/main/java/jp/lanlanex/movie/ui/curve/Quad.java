/*
 * Models a four-point outline that starts as the corners of a Bounds and follows an accumulated
 * AffineMatrix, keeping both the untransformed and the transformed corners. applyTransform and
 * transformedCopy change the matrix and then recompute the transformed array through updatePoints,
 * which the drawing, hit-test and shape methods read. Handles are addressed as eight points:
 * corners 0-3 and edge midpoints 4-7, where midpoint k lies between corners k-4 and k-3 (mod 4).
 * hitTest turns the nearest handle into an operation code (100 centre, 200 or 300 series), and
 * getCursor rotates that code by the matrix's rotation using the toSlot/fromSlot ring. EMPTY has
 * no points, and hitTest, getCursor and updatePoints return early for it.
 */
package jp.lanlanex.movie.ui.curve;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.TransformUtil;

/**
 * Model class of transformable rectangle.
 */

public class Quad
{
	/**
	 * Shared placeholder with no points; the methods that compare against it by identity return
	 * early instead of touching its null arrays.
	 */
	public final static Quad EMPTY = new Quad();

	/** 判定の半径 */
	int midRange = 144;

	/**
	 * Squared pixel distance under which a corner or midpoint hit gives a 300-series code even
	 * outside the outline; 25 is 5 pixels.
	 */
	int edgeRange = 25;

	/**
	 * A nearest point whose squared distance is above both this and midRange gives no hit, so with
	 * 144 and 400 the cut-off is 20 pixels.
	 */
	int farRange = 400;

	/**
	 * Untransformed corners; updatePoints reads them and writes its results into
	 * transformedPoints.
	 */
	private Point2[] originalPoints;

	/**
	 * Corners after the transform. The array is allocated on the first update and then reused, so
	 * a reference from getPoints(true) sees later updates.
	 */
	private Point2[] transformedPoints;

	/** ハンドルをマウスカーソルで操作したときの座標の変換方法 */
	private AffineMatrix transform = new AffineMatrix();

	boolean interpolated = true;

	/**
	 * Used for EMPTY and by transformedCopy, which fills originalPoints itself before calling
	 * updatePoints.
	 */
	public Quad()
	{
	}

	/**
	 * The corners of source become the untransformed points, and the transformed array is filled
	 * at once so the Quad can be drawn and hit-tested straight away.
	 */
	public Quad(final Bounds source)
	{
		originalPoints = CircleSolver.corners(source);
		updatePoints();
	}

	/**
	 * コード値をポイントのインデックスに変換します。
	 * 
	 * @param code
	 * @return
	 */
	public static int toPointIndex(final int code)
	{
		// Both the 200 and 300 ranges map to 0-7, so 203 and 303 both give 3; any other code,
		// including the centre 100, throws.
		if (Quad.isCornerCode(code))
		{
			return code - 200;
		}
		else if (Quad.isEdgeCode(code))
		{
			return code - 300;
		}
		throw new RuntimeException("Not Implemented");
	}

	public static boolean isCenterCode(final int code)
	{
		if (code == 100)
			return true;
		return false;
	}

	public static boolean isCornerCode(final int code)
	{
		if (200 <= code && code < 208)
			return true;
		return false;
	}

	public static boolean isEdgeCode(final int code)
	{
		if (300 <= code && code < 308)
			return true;
		return false;
	}

	public void applyTransform(final AffineMatrix source)
	{
		// Folds source into the accumulated matrix with preConcatenate, then refreshes the
		// transformed corners so readers see the new placement.
		transform.preConcatenate(source);
		updatePoints();
	}

	private void updatePoints()
	{
		// EMPTY has no original points, so skipping it avoids the state exceptions below.
		if (EMPTY == this)
		{
			return;
		}

		if (transform == null)
		{
			throw new RuntimeException("Illegal State : ");
		}
		if (originalPoints == null)
		{
			throw new RuntimeException("Illegal State : ");
		}

		if (transformedPoints == null)
		{
			transformedPoints = new Point2[4];
		}

		for (int i = 0; i < 4; i++)
		{
			transformedPoints[i] = transform.transformPoint(originalPoints[i], null);
		}
	}

	public Quad transformedCopy(final AffineMatrix newTransform)
	{
		Quad copy = new Quad();
		
		// Coordinates go into fresh Point2 objects, so the copy shares no original points with
		// this Quad, whose own transform is left unchanged.
		copy.originalPoints = new Point2[4];
		for (int i = 0; i < 4; i++)
		{
			copy.originalPoints[i] = new Point2();
			copy.originalPoints[i].x = originalPoints[i].x;
			copy.originalPoints[i].y = originalPoints[i].y;
		}

		copy.transform.setTransform(transform);
		copy.transform.preConcatenate(newTransform);
		copy.updatePoints();
		return copy;
	}

	public AffineMatrix getTransform()
	{
		return transform;
	}

	/**
	 * This method does not return the copy of the original points, but the reference to the original
	 * @param doTransform Returns transformed points
	 * 
	 * @return
	 */
	public Point2[] getPoints(final boolean doTransform)
	{
		return doTransform ? transformedPoints : originalPoints;
	}

	/**
	 * Returns a new point: a corner for slots 0-3, the midpoint of an edge for slots 4-7.
	 * @param slot
	 * @param doTransform
	 * @return
	 */
	public Point2 getPoint(final int slot, final boolean doTransform)
	{
		Point2[] points = getPoints(doTransform);
		// Slot 5 gives the midpoint of corners 1 and 2; slot 7 wraps to corners 3 and 0.
		if (slot < 4)
		{
			return new Point2(points[slot].x, points[slot].y);
		}
		else
		{
			int i1 = slot - 4;
			int i2 = (i1 + 1) % 4;
			return ColorInterpolator.interpolate(points[i1], points[i2], 0.5, null);
		}
	}

	/**
	 * 指定したインデックスの反対側の座標を返します。
	 * @param code
	 * @param doTransform
	 * @return
	 */
	public Point2 getPointByCode(final int code, final boolean doTransform)
	{
		Point2[] points = getPoints(doTransform);
		// The index is wrapped into 0-7, placed on the ring, moved four positions and mapped back:
		// index 0 gives corner 2, and index 4 gives midpoint 6, between corners 2 and 3.
		int slot = toSlot(code);
		slot += 4;
		slot = fromSlot(slot % 8);
		if (slot < 4)
		{
			return new Point2(points[slot].x, points[slot].y);
		}
		else
		{
			int i1 = slot - 4;
			int i2 = (i1 + 1) % 4;
			return ColorInterpolator.interpolate(points[i1], points[i2], 0.5, null);
		}
	}

	public Point2 getCenter(final boolean doTransform)
	{
		Point2[] points = getPoints(doTransform);
		// Plain average of the four corners. It matches the area centroid for a parallelogram but
		// not for every quadrilateral.
		double x = (points[0].x + points[1].x + points[2].x + points[3].x) / 4;
		double y = (points[0].y + points[1].y + points[2].y + points[3].y) / 4;
		return new Point2(x, y);
	}

	public void drawOutline(final Graphics2D g2,
							final LDColor color,
							final AffineMatrix transform)
	{
		// Draws the closed loop 0-1-2-3-0 from the transformed corners; the transform parameter
		// goes to HandleRenderer and is not the field of the same name.
		for (int i = 0; i < 4; i++)
		{
			int next = (i + 1) % 4;
			HandleRenderer.drawLine(g2,
					transformedPoints[i].x,
					transformedPoints[i].y,
					transformedPoints[next].x,
					transformedPoints[next].y,
					color,
					transform);
		}
	}

	/**
	 * 4つの角、各辺の中点と中心を、座標適用済みで描画します。
	 * @param g2
	 * @param color
	 * @param transform
	 */
	public void drawHandles(Graphics2D g2,
							int style,
							LDColor color,
							AffineMatrix transform)
	{
		// Nine handles in all: the centre is summed inside the same loop that draws the corners
		// and midpoints.
		Point2 center = new Point2(0, 0);
		for (int i = 0; i < 4; i++)
		{
			HandleRenderer.drawHandle(g2, transformedPoints[i], style, color, transform);
			int next = (i + 1) % 4;
			HandleRenderer.drawHandle(g2,
					ColorInterpolator.interpolate(transformedPoints[i],
							transformedPoints[next],
							0.5,
							null),
					style,
					color,
					transform);
			center.x += transformedPoints[i].x;
			center.y += transformedPoints[i].y;
		}
		center.x /= 4;
		center.y /= 4;
		HandleRenderer.drawHandle(g2, center, style, color, transform);
	}

	/**
	 * マウス座標に最も近い角・辺の中点・中心を探し、操作コードを返します。
	 * @param offset マウスの座標
	 * @param setCoreTo 見つかった点の座標を書き込むためのPoint2オブジェクト
	 * @param supportsCenter 中心(100)を返すかどうか
	 * @param supportsHandles 辺の近く、または内側のときに300番台を返すかどうか
	 * @param supportsCorner それ以外のときに200番台を返すかどうか
	 * @return 操作コード。該当なしは0
	 */
	public int hitTest(final Region offset,
						final Point2 setCoreTo,
						boolean supportsCenter,
						boolean supportsHandles,
						boolean supportsCorner)
	{
		if (EMPTY == this)
			return 0;
		int faceIndex = 0;
		// The search starts from corner 0, and the strict < keeps the earlier candidate on ties,
		// so corners win over midpoints and midpoints over the centre.
		double distance = CircleSolver.squaredDistance(offset, transformedPoints[0]);
		int rv = 0;
		Point2 cp = transformedPoints[0];

		for (int i = 1; i < 4; i++)
		{
			double d2 = CircleSolver.squaredDistance(offset, transformedPoints[i]);
			if (d2 < distance)
			{
				distance = d2;
				faceIndex = i;
				cp = transformedPoints[i];
			}
		}

		for (int i = 0; i < 4; i++)
		{
			int i2 = (i + 1) % 4;
			Point2 mid = ColorInterpolator.interpolate(transformedPoints[i],
					transformedPoints[i2],
					0.5,
					null);
			double d2 = CircleSolver.squaredDistance(offset, mid);
			if (d2 < distance)
			{
				distance = d2;
				faceIndex = i + 4;
				cp = mid;

			}
		}

		Point2 nearest = CircleSolver.centroid(transformedPoints);
		double d2 = CircleSolver.squaredDistance(offset, nearest);
		if (d2 < distance)
		{
			distance = d2;
			faceIndex = -1;
			cp = nearest;
		}
		// With midRange 144 and farRange 400, only squared distances above 400 are rejected here;
		// rv is still 0.
		if (distance > midRange && distance > farRange)
		{
			return rv;
		}

		// setCoreTo is written for any hit in range, even when the support flags below leave the
		// code at 0.
		if (setCoreTo != null && cp != null)
		{
			setCoreTo.setLocation(cp);
		}

		// The center gives 100; inside edgeRange or inside the outline gives 300+index; anything
		// else gives 200+index. The ranges are squared pixels: a pointer 10 away from corner 2 and
		// outside the outline gives 202.
		if (faceIndex == -1)
		{
			if (supportsCenter)
				rv = 100;
		}
		else if (distance < edgeRange || contains(offset))
		{
			// faceIndex still spans 0-7 here, so the 300 series can name corners too: a pointer on
			// corner 1 gives 301, and one on the midpoint of corners 0 and 1 gives 304.
			if (supportsHandles)
				rv = 300 + faceIndex;
		}
		else
		{
			// A false flag leaves rv at 0 rather than falling back to another series.
			if (supportsCorner)
				rv = 200 + faceIndex;
		}
		return rv;
	}

	public Cursor getCursor(final int mouseJointIndex)
	{
		if (this == EMPTY)
			return CursorFactory.getDefaultCursor();
		// 回転量を45度単位に丸める
		int turn = (int) ((TransformUtil.getRotation(transform) + Math.PI / 8) / (Math.PI / 4));

		// For a rotation of π/2, turn is (π/2+π/8)/(π/4) = 2.5, truncated to 2. The handle index
		// is placed on the eight-position ring, advanced by turn and mapped back, so with turn 2
		// code 200 gives cursor 201.
		if (200 <= mouseJointIndex
				&& mouseJointIndex <= 207)
		{
			int nextIndex = toSlot(mouseJointIndex - 200);
			int tuned = fromSlot(turn + nextIndex);
			return CursorFactory.getCursor(200 + tuned);
		}
		else if (300 <= mouseJointIndex
				&& mouseJointIndex <= 307)
		{
			int nextIndex = toSlot(mouseJointIndex - 300);
			int tuned = fromSlot(turn + nextIndex);
			return CursorFactory.getCursor(300 + tuned);
		}

		else
		{
			// Any other code, including 100 and 0, is passed to CursorFactory unchanged.
			return CursorFactory.getCursor(mouseJointIndex);
		}
	}

	/**
	 * 8個のポイント値をセットでラップします
	 * 
	 * @param input 0‾3がコーナー、4‾7がエッジ
	 * @return 0‾7
	 */
	private static int toSlot(final int input)
	{
		// Negative inputs get 8 added once and inputs of 8 or more are reduced mod 8, so -1 gives
		// 7 and 11 gives 3. The ring then alternates corner 0, midpoint 4, corner 1, midpoint 5
		// and so on, matching where getPoint places each midpoint.
		int offset = input;
		if (offset < 0)
			offset += 8;
		else if (offset >= 8)
			offset %= 8;
		
		if (offset < 4)
		{
			return offset * 2; // 0, 2, 4, 6
		}
		int result = (offset - 4) * 2 + 1; // 1, 3, 5, 7
		return result;
	}

	/**
	 * toSlotの逆変換です。
	 */
	private static int fromSlot(int source)
	{
		// Even ring positions give corners 0-3 and odd ones midpoints 4-7, so 5 gives 6; wrapping
		// works as in toSlot.
		int offset = source;
		if (offset < 0)
			offset += 8;
		else if (offset >= 8)
			offset %= 8;

		if (offset % 2 == 0)
		{
			return offset / 2;
		}
		return 4 + offset / 2;
	}

	public boolean contains(final Region source)
	{
		// Tests against the transformed outline from getShape, which is the inside check hitTest
		// relies on.
		return getShape().contains(source);
	}

	/**
	 * 変換後の4点を結んだ輪郭を返します
	 * @return 
	 */
	public Shape getShape()
	{
		// Coordinates are narrowed to float, and the path is rebuilt on each call.
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) transformedPoints[0].x, (float) transformedPoints[0].y);
		gp.lineTo((float) transformedPoints[1].x, (float) transformedPoints[1].y);
		gp.lineTo((float) transformedPoints[2].x, (float) transformedPoints[2].y);
		gp.lineTo((float) transformedPoints[3].x, (float) transformedPoints[3].y);
		gp.closePath();
		return gp;
	}

}
