/*
 * Treats an axis-aligned rectangle as a grid, mapping points linearly to and from (u, v), with (0,
 * 0) at (x, y) and (1, 1) at the opposite corner. hitTest and getIntersections transform the four
 * corners to device space and wrap them in CornerHandle objects. The corners are numbered 0 to 3
 * in the order (x, y), (x + width, y), (x, y + height), (x + width, y + height). refresh stamps
 * the time that isStale compares against and runs after setValue and read; the rectangle is saved
 * under the key rect.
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
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class RectangleGrid extends AbstractGrid implements IGrid {

    /**
     * The rectangle is read directly on every call; no derived values are cached from it.
     */
    Bounds bounds = new Bounds();

    long timestamp;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors
    /**
     * Creates a new RectangleGrid object.
     */
    public RectangleGrid() {
    }

    /**
     * Creates a new RectangleGrid object.
     *
     * @param rect
     *            rectangle bounding box
     */
    public RectangleGrid(Bounds rect) {
        // rect itself is not kept; its values go into this grid's own Bounds object through
        // setRect.
        bounds.setRect(rect);
    }

    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public double[] toGridCoords(double x, double y, double[] uv) {
        // The containment test allows MathUtil.EPSILON of slack, so points just outside the
        // rectangle give u or v slightly below 0 or above 1.
        if (!CircleSolver.containsPoint(bounds, x, y, MathUtil.EPSILON)) {
            return null;
        }

        // A zero width or height would divide by zero below, so such a rectangle maps no points.
        if ((bounds.width == 0) || (bounds.height == 0)) {
            return null;
        }

        // Example: with x = 10 and width = 40, the point x = 30 maps to u = 0.5.
        uv[0] = (x - bounds.x) / bounds.width;
        uv[1] = (y - bounds.y) / bounds.height;

        return uv;
    }

    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public double[] toLocalCoords(double u, double v, double[] pos) {
        // There is no range check: u outside [0, 1] lands beyond the rectangle, so u = 1.5 in the
        // example above gives x = 70.
        pos[0] = bounds.x + (bounds.width * u);
        pos[1] = bounds.y + (bounds.height * v);

        return pos;
    }

    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public Bounds getBounds() {
        return bounds;
    }

    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public void refresh() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * Returns true when this grid was refreshed after the given time.
     */
    @Override
    public boolean isStale(long modifyStamp) {
        // The comparison is strict, so an equal stamp returns false.
        if (timestamp > modifyStamp) {
            return true;
        }

        return false;
    }

    // ///////////////////////////////////////////////////////////////////////////
    /**
     * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable,
     *      double)
     */
    @Override
    public IInterpolatable interpolate(IInterpolatable obj, double a)
        throws InterpolateException {
        if (!(obj instanceof RectangleGrid)) {
            throw new InterpolateException(
                Translator.tr2("CUBI-1123") + this + " / " + obj);
        }

        final RectangleGrid ibox = this;
        final RectangleGrid tbox = (RectangleGrid) obj;

        // The blended rectangle, weighted by a, becomes the new grid's rectangle through the
        // constructor's setRect.
        return new RectangleGrid(
            ColorInterpolator.interpolate(ibox.bounds, tbox.bounds, a, null));
    }

    ///////////////////////////////////////////////////////////////////////
    /**
     * Returns a copy of this grid.
     */
    @Override
    public Object getValue() {
        return new RectangleGrid(CircleSolver.copy(bounds));
    }

    // ///////////////////////////////////////////////////////////////////////////
    /**
     * Copies the rectangle of the given grid into this one.
     */
    @Override
    public void setValue(Object tar) {
        // tar must be a RectangleGrid. Unlike the constructor, this stores the result of
        // CircleSolver.copy as the field itself, replacing the Bounds object.
        RectangleGrid src = (RectangleGrid) tar;
        this.bounds = CircleSolver.copy(src.bounds);

        refresh();
    }

    @Override
    public void read(XsReader reader, Element elem) {
        // Loading replaces the Bounds object with the one read; the key must match the one written
        // in write.
        this.bounds = (Bounds) reader.readObject(elem, "rect");
        refresh();
    }

    @Override
    public void write(XsWriter writer, Element elem) {
        writer.writeObject(elem, "rect", bounds);
    }

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public TransformablePoint transformShape(TransformablePoint point,
        ITransform xform) {
        throw new RuntimeException("Not supported");
    }

    /**
     * Returns a handle on the corner nearest to the given point in device space.
     */
    @Override
    public TransformablePoint hitTest(Point2 pt, ITransform xform,
        boolean isDrawEdit) throws TransformException {
        // Each corner is transformed to device space and compared to pt by squared distance, which
        // ranks the corners the same as distance would without a square root.
        Point2 circle = null;

        int index = -1;
        double minDist = Double.MAX_VALUE;

        Point2[] org = new Point2[] {
                new Point2(bounds.x, bounds.y),
                new Point2(bounds.x + bounds.width, bounds.y),
                new Point2(bounds.x, bounds.y + bounds.height),
                new Point2(bounds.x + bounds.width, bounds.y + bounds.height)
            };

        for (int i = 0; i < org.length; i++) {
            Point2 p = new Point2();
            xform.transformPoint(org[i], p);

            double dis = CircleSolver.distanceSquared(pt, p);

            // Strict < keeps the lower index on ties. No distance limit applies, so the nearest
            // corner is returned however far away pt is.
            if (dis < minDist) {
                minDist = dis;
                index = i;
                circle = p;
            }
        }

        // index stays -1 only if no distance compares below Double.MAX_VALUE, as happens with NaN
        // coordinates.
        if (index >= 0) {
            return new CornerHandle(this, circle, index);
        } else {
            return null;
        }
    }

    /**
     * Returns handles on the four corners in device space.
     */
    @Override
    public TransformablePoint[] getIntersections(ITransform xform,
        boolean isDrawEdit) throws TransformException {
        Point2[] org = new Point2[] {
                new Point2(bounds.x, bounds.y),
                new Point2(bounds.x + bounds.width, bounds.y),
                new Point2(bounds.x, bounds.y + bounds.height),
                new Point2(bounds.x + bounds.width, bounds.y + bounds.height)
            };

        TransformablePoint[] handles = new TransformablePoint[4];

        for (int i = 0; i < org.length; i++) {
            Point2 p = new Point2();
            xform.transformPoint(org[i], p);

            // Handle i carries corner i in the same order as in hitTest, together with its
            // device-space point.
            handles[i] = new CornerHandle(this, p, i);
        }

        return handles;
    }
}
