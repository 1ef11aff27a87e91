/*
 * Models a selection as four untransformed corners plus an accumulated transform, with the
 * transformed corners cached and rebuilt whenever the transform changes. Handles 0-3 are corners
 * and 4-7 edge midpoints, midpoint 4+i lying between corners i and i+1. findHandle turns a pointer
 * position into a handle code (100 move, 200-207 rotate, 300-307 resize), the static checks and
 * handleToIndex decode it, and getCursor picks a cursor adjusted for the box's rotation. The NONE
 * instance has no corners and is detected by identity.
 */
package jp.lanlanex.design.layer.select;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoableIntPoint;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.PointRenderer;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.AffineUtil;

/*
 * Handle codes: 0 = none, 100 = move, 200-207 = rotate, 300-307 = resize
 */
public class SelectionBox
{

    /**
     * These limits are compared with squared distances, so 144, 25 and 400 mean 12, 5 and 20
     * units.
     */
    int maxSnapDistance = 144;
    int edgeThreshold = 25;
    int maxDistance = 400;

    /**
     * points holds these same corners after the transform, index for index, and is rebuilt by
     * updatePoints.
     */
    private UndoablePoint[] origPoints;
    private UndoablePoint[] points;
    private UndoableTransform transform = new UndoableTransform();

    /**
     * Shared empty sentinel whose corner arrays stay null; updatePoints, findHandle and getCursor
     * check for it by identity.
     */
    public static final SelectionBox NONE = new SelectionBox();

    public SelectionBox()
    {
    }

    public SelectionBox(UndoableRectangle rect)
    {
        this.origPoints = ShapeGeometry.corners(rect);
        this.updatePoints();
    }

    /**
     * Inflates by the larger side times (range - 1) before taking corners; a 100x50 rect with
     * range 1.1 passes 10 to inflate.
     */
    public SelectionBox(UndoableRectangle rect, double range)
    {
        this.origPoints = ShapeGeometry
                .corners(ShapeGeometry.inflate(rect, Math.max(rect.getWidth(), rect.getHeight()) * (range - 1.0)));
        this.updatePoints();
    }

    /**
     * Strips the hundreds band, e.g. 205 gives 5 and 303 gives 3; move (100) and none (0) throw.
     */
    public static int handleToIndex(int handleCode)
    {
        if (isRotateHandle(handleCode))
            return handleCode - 200;

        if (isResizeHandle(handleCode))
            return handleCode - 300;

        throw new RuntimeException("Not Implemented");
    }

    /**
     * Check whether code represents a move handle
     */
    public static boolean isMoveHandle(int handleCode)
    {
        if (handleCode == 100)
            return true;

        return false;
    }

    /**
     * Check whether code represents a rotate handle
     */
    public static boolean isRotateHandle(int handleCode)
    {
        if (200 <= handleCode && handleCode < 208)
            return true;

        return false;
    }

    /**
     * Check whether code represents a resize handle
     */
    public static boolean isResizeHandle(int handleCode)
    {
        if (300 <= handleCode && handleCode < 308)
            return true;

        return false;
    }

    /**
     * preConcatenate makes the new transform act after the existing one, then the cached corners
     * are recomputed.
     */
    public void applyTransform(UndoableTransform transform)
    {
        this.transform.preConcatenate(transform);
        this.updatePoints();
    }

    /**
     * The points array is allocated once; every call refills all four entries with newly
     * transformed corners.
     */
    private void updatePoints()
    {
        if (NONE == this)
            return;

        if (this.transform == null)
            throw new RuntimeException("Illegal State : ");
        if (origPoints == null)
            throw new RuntimeException("Illegal State : ");

        if (points == null)
            points = new UndoablePoint[4];

        for (int i = 0; i < 4; i++)
        {
            points[i] = this.transform.transformPoint(origPoints[i], null);
        }
    }

    /**
     * Copies corner values into new points and sets the result's own transform from this one
     * before applying the extra transform after it, so this box is left unchanged.
     */
    public SelectionBox copyWithTransform(UndoableTransform transform)
    {
        SelectionBox result = new SelectionBox();
        result.origPoints = new UndoablePoint[4];

        for (int i = 0; i < 4; i++)
        {

            result.origPoints[i] = new UndoablePoint();
            result.origPoints[i].x = origPoints[i].x;
            result.origPoints[i].y = origPoints[i].y;
        }

        result.transform.setTransform(this.transform);
        result.transform.preConcatenate(transform);

        result.updatePoints();

        return result;
    }

    public UndoableTransform getTransform()
    {
        return transform;
    }

    /**
     * Returns the internal arrays themselves, so changing their points changes the box.
     */
    public UndoablePoint[] getPoints(boolean transformed)
    {
        return transformed ? points : origPoints;
    }

    /**
     * Returns a new point: a corner for 0-3, otherwise the midpoint of the edge starting at corner
     * handleNum-4, e.g. 7 is between corners 3 and 0.
     */
    public UndoablePoint getHandlePoint(int handleNum, boolean transformed)
    {
        UndoablePoint[] pts = this.getPoints(transformed);

        if (handleNum < 4)
        {
            return new UndoablePoint(pts[handleNum].x, pts[handleNum].y);
        }
        else
        {
            int idx = handleNum - 4;
            int idx2 = (idx + 1) % 4;

            return Interpolator.interpolatePoint(pts[idx], pts[idx2], 0.5, null);
        }

    }

    /**
     * Returns the handle across the box from handleNum, which the resize drag keeps fixed.
     */
    public UndoablePoint getRotatedHandlePoint(int handleNum, boolean transformed)
    {
        UndoablePoint[] pts = this.getPoints(transformed);

        int rotIdx = toSlot(handleNum);
        // Slots run round the perimeter, so +4 is halfway: handle 0 (slot 0) maps to handle 2,
        // handle 5 (slot 3) to handle 7.
        rotIdx = (rotIdx + 4) % 8; // opposite handle
        rotIdx = fromSlot(rotIdx);

        if (rotIdx < 4)
        {

            return new UndoablePoint(pts[rotIdx].x, pts[rotIdx].y);

        }
        else
        {

            int idx = rotIdx - 4;
            int idx2 = (idx + 1) % 4;

            return Interpolator.interpolatePoint(pts[idx], pts[idx2], 0.5, null);

        }

    }

    public UndoablePoint getCenter(boolean transformed)
    {
        UndoablePoint[] pts = this.getPoints(transformed);

        double x = (pts[0].x + pts[1].x + pts[2].x + pts[3].x) / 4;
        double y = (pts[0].y + pts[1].y + pts[2].y + pts[3].y) / 4;

        return new UndoablePoint(x, y);
    }

    public void drawOutline(Graphics2D g, UndoableColor c, UndoableTransform transform)
    {
        for (int i = 0; i < 4; i++)
        {
            int j = (i + 1) % 4;
            PointRenderer.drawSegment(g, points[i].x, points[i].y, points[j].x, points[j].y, c, transform);
        }
    }

    /**
     * Draws nine markers in transformed coordinates: each corner, each edge midpoint and the
     * average of the corners.
     */
    public void drawHandles(Graphics2D g, int handleSize, UndoableColor c, UndoableTransform transform)
    {
        UndoablePoint center = new UndoablePoint(0, 0);

        for (int i = 0; i < 4; i++)
        {
            PointRenderer.drawPoint(g, points[i], handleSize, c, transform);

            int j = (i + 1) % 4;
            PointRenderer.drawPoint(g, Interpolator.interpolatePoint(points[i], points[j], 0.5, null), handleSize, c,
                    transform);

            center.x += points[i].x;
            center.y += points[i].y;
        }

        center.x = center.x / 4;
        center.y = center.y / 4;

        PointRenderer.drawPoint(g, center, handleSize, c, transform);
    }

    /**
     * Compares the pointer with the four corners, four midpoints and the centroid of the
     * transformed box, keeping the earlier candidate on ties, and copies the winner into
     * currentVertex when one is given.
     */
    public int findHandle(UndoableIntPoint pt, UndoablePoint currentVertex)
    {

        if (NONE == this)
            return 0;

        double minDist2 = ShapeGeometry.squaredDistance(pt, points[0]);
        int minHandleNum = 0;
        UndoablePoint minPoint = points[0];

        for (int i = 1; i < 4; i++)
        {

            double dist2 = ShapeGeometry.squaredDistance(pt, points[i]);
            if (dist2 < minDist2)
            {
                minDist2 = dist2;
                minHandleNum = i;
                minPoint = points[i];
            }
        }

        for (int i = 0; i < 4; i++)
        {

            int j = (i + 1) % 4;

            UndoablePoint pt0 = Interpolator.interpolatePoint(points[i], points[j], 0.5, null);

            double dist2 = ShapeGeometry.squaredDistance(pt, pt0);

            if (dist2 < minDist2)
            {
                minDist2 = dist2;
                minHandleNum = 4 + i;
                minPoint = pt0;
            }
        }

        UndoablePoint pt1 = ShapeGeometry.centroid(points);
        double dist2 = ShapeGeometry.squaredDistance(pt, pt1);
        if (dist2 < minDist2)
        {
            minDist2 = dist2;
            minHandleNum = -1;
            minPoint = pt1;
        }

        // Both limits must be exceeded, so with 144 and 400 only squared distances above 400
        // return 0.
        if (minDist2 > maxSnapDistance && minDist2 > maxDistance)
            return 0;

        if (currentVertex != null && minPoint != null)
            currentVertex.setLocation(minPoint);

        if (minHandleNum == -1)
            return 100;

        // Within 5 units or inside the box means resize, otherwise rotate; a point 10 units
        // outside corner 2 has dist2 100 and returns 202.
        if (minDist2 < edgeThreshold || containsPoint(pt))
            return 300 + minHandleNum;

        return 200 + minHandleNum;

    }

    /**
     * Adding pi/8 before truncating rounds the rotation to a 45-degree step, and the handle's slot
     * is shifted by that many steps; a 50-degree rotation gives 72.5/45 = 1.61, truncated to 1, so
     * resize handle 300 (slot 0) moves to slot 1, handle 4, cursor 304.
     */
    public Cursor getCursor(int activeHandle)
    {
        if (this == NONE)
            return CursorManager.getDefaultCursor();

        double angle = AffineUtil.angleOf(transform) + Math.PI / 8;

        int rotSlotNum = (int) ((angle) / (Math.PI / 4));

        if ((200 <= activeHandle && activeHandle <= 207))
        {

            int idx = toSlot(activeHandle - 200);

            return CursorManager.getCursor(fromSlot(rotSlotNum + idx) + 200);

        }
        else if ((300 <= activeHandle && activeHandle <= 307))
        {

            int idx = toSlot(activeHandle - 300);
            int offset = rotSlotNum;

            int slot = fromSlot(offset + idx);
            return CursorManager.getCursor(slot + 300);

        }
        else
        {

            return CursorManager.getCursor(activeHandle);
        }

    }

    /**
     * Corner i goes to slot 2i and midpoint 4+i to slot 2i+1, so slots 0-7 alternate corner and
     * midpoint; values from 8 up wrap modulo 8 and negatives get 8 added once.
     */
    private static int toSlot(int num)
    {
        if (num < 0)
            num += 8;
        else if (num >= 8)
            num = num % 8;

        if (num < 4)
            return num * 2;
        else
            return (num - 4) * 2 + 1;
    }

    /**
     * Inverse of toSlot: even slots give corners (slot/2), odd slots midpoints (4 + slot/2).
     */
    private static int fromSlot(int num)
    {
        if (num < 0)
            num += 8;
        else if (num >= 8)
            num = num % 8;

        if (num % 2 == 0)
            return num / 2;
        else
            return 4 + num / 2;
    }

    public boolean containsPoint(UndoableIntPoint pt)
    {
        return this.getShape().contains(pt);
    }

    /**
     * Closed polygon through the transformed corners in index order, coordinates narrowed to
     * float.
     */
    public Shape getShape()
    {
        GeneralPath path = new GeneralPath();
        path.moveTo((float) points[0].x, (float) points[0].y);
        path.lineTo((float) points[1].x, (float) points[1].y);
        path.lineTo((float) points[2].x, (float) points[2].y);
        path.lineTo((float) points[3].x, (float) points[3].y);
        path.closePath();
        return path;
    }

}
