/*
 * Holds one quadrilateral cell given by four corner points and maps points between it and unit (u,
 * v) coordinates. toLocal first tests bounds that are recomputed only while dirty, then computes
 * barycentric coordinates. toGlobal maps back by splitting the cell along its ne-sw diagonal into
 * two triangles. reset marks the bounds stale and stamps the time that isActive compares against,
 * and setValue calls it after replacing the corners. The corners are saved and loaded under the
 * keys nw, ne, sw and se, and the three handle methods throw on every call.
 */
package jp.lanlanex.grid.boxGrid;

import a.Translator;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 座標を表す基本要素の一つ。
 */
public class Box extends AbstractGrid implements IGrid {

    /**
     * Corners are held by reference, and BezierGridUtils.createBoxes passes the same Point2 to
     * neighbouring boxes, so moving one point shifts both cells; each of those cells must then be
     * reset so its bounds are recomputed.
     */
    Point2 northWest;

    Point2 northEast;

    Point2 southWest;

    Point2 southEast;

    /**
     * The field is final, so getBounds always returns this one instance, and callers holding it
     * see later updates from updateBounds.
     */
    final transient Bounds bounds = new Bounds();

    /** True while the bounds have to be recomputed. */
    transient boolean dirty = true;

    /**
     * This is the time of the last reset in milliseconds. It stays 0 until then, so a fresh box is
     * not active for any nonnegative stamp.
     */
    long timestamp;

    /**
     * Creates a new Box object.
     */
    public Box() {
    }

    /**
     * Creates a new Box object.
     *
     * @param nw 左上
     * @param ne 右上
     * @param sw 左下
     * @param se 右下
     */
    public Box(Point2 nw, Point2 ne, Point2 sw, Point2 se) {
        this.northWest = nw;
        this.northEast = ne;
        this.southWest = sw;
        this.southEast = se;
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Bounds を更新する。
     */
    private void updateBounds() {
        CircleSolver.fillBounds(
            northWest,
            northEast,
            southWest,
            southEast,
            bounds);

        dirty = false;
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Maps a point into this box's (u, v) coordinates, or returns null when it lies outside the bounds.
     */
    @Override
    public double[] toLocal(double x, double y, double[] uv) {
        if (dirty) {
            updateBounds();
        }

        // Points outside the bounding rectangle return null without further maths, which lets
        // BoxGrid's scan move on to the next box.
        if (bounds.contains(x, y)) {
            return GridUtils.barycentricCoords(
                x,
                y,
                northWest,
                northEast,
                southWest,
                southEast,
                uv);
        } else {
            return null;
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Maps (u, v) back to a point, using the triangle on either side of the ne-sw diagonal.
     */
    @Override
    public double[] toGlobal(double u, double v, double[] pos) {
        // When u + v <= 1 the nw triangle is used: nw plus u along nw-ne and v along nw-sw.
        // Otherwise the se triangle is used, measured back from se by 1 - u and 1 - v. Example:
        // (1, 0) gives ne, (1, 1) gives se, and (0.75, 0.75) gives se plus a quarter of each of
        // se-sw and se-ne.
        if ((u + v) <= 1) {
            pos[0] = (northWest.x) + ((northEast.x - northWest.x) * u) + ((southWest.x - northWest.x) * v);
            pos[1] = (northWest.y) + ((northEast.y - northWest.y) * u) + ((southWest.y - northWest.y) * v);
        } else {
            pos[0] = (southEast.x) + ((southWest.x - southEast.x) * (1.0 - u)) + ((northEast.x - southEast.x) * (1.0 - v));
            pos[1] = (southEast.y) + ((southWest.y - southEast.y) * (1.0 - u)) + ((northEast.y - southEast.y) * (1.0 - v));
        }

        // pos must be a caller-supplied array of at least two elements; it is filled and returned.
        return pos;
    }

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public Bounds getBounds() {
        if (dirty) {
            updateBounds();
        }

        return bounds;
    }

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void reset() {
        dirty = true;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Returns true when this box was refreshed after the given time.
     */
    @Override
    public boolean isActive(long modifyStamp) {
        // The comparison is strict, so a stamp equal to timestamp counts as not active.
        if (timestamp > modifyStamp) {
            return true;
        }

        return false;
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
     */
    @Override
    public IInterpolatable interpolate(IInterpolatable obj, double a)
        throws InterpolateException {
        // Only Box with Box can be blended; the message joins a translated text with both objects.
        if (!(obj instanceof Box)) {
            throw new InterpolateException(
                Translator.tr2("CUBI-1123") + this + " / " + obj); //$NON-NLS-1$//$NON-NLS-2$
        }

        final Box ibox = this;
        final Box tbox = (Box) obj;

        // Each corner pair is blended with weight a; the result is a new box that starts dirty,
        // with timestamp 0.
        return new Box(
            ColorInterpolator.interpolate(ibox.northWest, tbox.northWest, a, null),
            ColorInterpolator.interpolate(ibox.northEast, tbox.northEast, a, null),
            ColorInterpolator.interpolate(ibox.southWest, tbox.southWest, a, null),
            ColorInterpolator.interpolate(ibox.southEast, tbox.southEast, a, null));
    }

    /////////////////////////////////////////////////////////////////////
    /**
     * Returns a copy of this box.
     */
    @Override
    public Object getValue() {
        // The new box built from CircleSolver.copy of each corner starts dirty, with timestamp 0.
        return new Box(
            CircleSolver.copy(northWest),
            CircleSolver.copy(northEast),
            CircleSolver.copy(southWest),
            CircleSolver.copy(southEast));
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Copies the corners of the given box into this one.
     */
    @Override
    public void setValue(Object tar) {
        // tar must be a Box, or the cast throws ClassCastException.
        final Box src = (Box) tar;

        this.northWest = CircleSolver.copy(src.northWest);
        this.northEast = CircleSolver.copy(src.northEast);
        this.southWest = CircleSolver.copy(src.southWest);
        this.southEast = CircleSolver.copy(src.southEast);

        // reset makes the next bounds query recompute and marks this box active for stamps older
        // than now.
        reset();
    }

    @Override
    public void read(XsReader reader, Element elem) {
        this.northWest = (Point2) reader.readObject(elem, "nw");
        this.northEast = (Point2) reader.readObject(elem, "ne");
        this.southWest = (Point2) reader.readObject(elem, "sw");
        this.southEast = (Point2) reader.readObject(elem, "se");

        // Bounds are computed at once after loading, which clears dirty but leaves timestamp
        // unchanged.
        updateBounds();
    }

    @Override
    public void write(XsWriter writer, Element elem) {
        // These keys must stay the same as the ones read in read.
        writer.writeObject(elem, "nw", northWest);
        writer.writeObject(elem, "ne", northEast);
        writer.writeObject(elem, "sw", southWest);
        writer.writeObject(elem, "se", southEast);
    }

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public TransformablePoint transformHandle(TransformablePoint point,
        ITransform xform) {
        // Every handle operation on a Box throws, so callers cannot treat a Box as an editable
        // shape.
        throw new RuntimeException(Translator.tr2("CUBI-1125")); //$NON-NLS-1$
    }

    @Override
    public TransformablePoint hitTest(Point2 pt, ITransform xform,
        boolean isDrawEdit) {
        throw new RuntimeException(Translator.tr2("CUBI-1125")); //$NON-NLS-1$
    }

    @Override
    public TransformablePoint[] hitTestAll(ITransform xform,
        boolean isDrawEdit) {
        throw new RuntimeException(Translator.tr2("CUBI-1125")); //$NON-NLS-1$
    }
}
