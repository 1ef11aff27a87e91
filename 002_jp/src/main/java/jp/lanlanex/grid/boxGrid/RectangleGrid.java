/*
 * Maps points between a plane and a unit square laid over one rectangle held in rect: toLocal
 * normalises a point by the rectangle's origin and size, and toGlobal scales it back. hitTest and
 * hitTestAll turn the four corners into draggable points, placed through a caller's transform,
 * whose setLocation rewrites rect in place. A corner drag, setValue and read each end in reset,
 * which stamps lastUpdate so isActive can report changes made after a given time. interpolate and
 * getValue build new grids from the rect, and read and write move it through XML under the name
 * "rect".
 */
package jp.lanlanex.grid.boxGrid;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import a.Translator;

import org.jdom.Element;

public class RectangleGrid extends AbstractGrid implements IGrid {

    /**
     * The grid's only geometry; getBounds returns this same object, and the corner points from
     * hitTest and hitTestAll edit it directly.
     */
    Bounds rect = new Bounds();

    /**
     * Milliseconds from System.currentTimeMillis at the last reset; it stays zero until the first
     * reset.
     */
    long lastUpdate;

    public RectangleGrid() {

    }

    public RectangleGrid(Bounds bounds) {
        super();
        rect.setRect(bounds);
    }

    @Override
    public double[] toLocal(double x, double y, double[] dst) {
        // Points that CircleSolver.containsPoint rejects, given MathUtil.epsilon as tolerance,
        // yield null, so a caller such as CompositeGrid can see this cell does not cover the
        // point.
        if(!CircleSolver.containsPoint(rect, x, y, MathUtil.epsilon)) {
            return null;
        }
        // A zero width or height would divide by zero below, so a flat rectangle maps nothing.
        if(rect.width==0 || rect.height==0) return null;

        // The result goes into the caller's dst, which needs at least two slots; for rect
        // (10,20,40,10) the point (30,25) gives (0.5,0.5).
        dst[0] = (x-rect.x)/rect.width;
        dst[1] = (y-rect.y)/rect.height;
        return dst;
    }

    @Override
    public double[] toGlobal(double gx, double gy, double[] dst) {

        // There is no range check, so values outside 0..1 land outside rect; with rect
        // (10,20,40,10), (0.5,0.5) gives back (30,25).
        dst[0] = rect.x + rect.width*gx;
        dst[1] = rect.y + rect.height*gy;
        return dst;
    }

    @Override
    public Bounds getBounds() {
        // The live rect, not a copy, so changes made by the caller move the grid.
        return rect;
    }

    @Override
    public void reset() {
        lastUpdate = System.currentTimeMillis();
    }

    @Override
    public boolean isActive(long time) {
        // Only a reset strictly later than time counts; equal timestamps give false.
        if(lastUpdate>time) {
            return true;
        }
        return false;
    }

    @Override
    public IInterpolatable interpolate(IInterpolatable anotherTransform, double alpha) throws
        InterpolateException {
        // Only two RectangleGrids can be blended; any other type throws with a translated message
        // and both objects.
        if(anotherTransform instanceof RectangleGrid == false) {
            throw new InterpolateException(
                Translator.tr2("CUBI-1123") +
                this + " / " + anotherTransform);

        }
        RectangleGrid other = (RectangleGrid) anotherTransform;
        // The blended rectangle from ColorInterpolator.interpolateRect, called with null as its
        // last argument, becomes the rect of a new grid, and this grid is left as it was.
        return new RectangleGrid(ColorInterpolator.interpolateRect(
            this.rect, other.rect, alpha, null));
    }

    @Override
    public Object getValue() throws CloneException {
        // Returns a new grid wrapping CircleSolver.cloneOrNull(rect) instead of this object.
        return new RectangleGrid(CircleSolver.cloneOrNull(rect));
    }

    @Override
    public void setValue(Object value) throws CloneException {
        // A value that is not a RectangleGrid fails here with ClassCastException.
        rect = CircleSolver.cloneOrNull( ( (RectangleGrid) value).rect);
        reset();
    }

    @Override
    public void read(XsReader reader, Element element) throws
        XmlSerializeException {
        // Reads the "rect" child that write stores, then reset stamps the change.
        rect = (Bounds) reader.readObject(element, "rect");
        reset();
    }

    @Override
    public void write(XsWriter writer, Element element) throws
        XmlSerializeException {
        writer.writeObject(element, "rect", rect);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransformablePoint hitTest(Point2 modelPoint,
                                    ITransform transformation,
                                    boolean forwards)
        throws TransformException {
        // 最も近い点を返す
        double minDist = Double.MAX_VALUE;
        // index stays -1 and ptg0 null only if no squared distance falls below Double.MAX_VALUE.
        int index = -1;
        Point2 ptg0 = null;
        // Corners go in this order: 0 origin, 1 origin plus width, 2 origin plus height, 3 the far
        // corner; the setLocation switch depends on it.
        final Point2[] ptg = {
            new Point2(rect.x, rect.y),
            new Point2(rect.x+rect.width, rect.y),
            new Point2(rect.x, rect.y+rect.height),
            new Point2(rect.x+rect.width, rect.y+rect.height)
        };

        for(int i=0; i<ptg.length; ++i) {
            Point2 ptt = new Point2();
            // Each corner is passed through transformation before it is compared with modelPoint.
            transformation.transformPoint(ptg[i], ptt);

            double dist = CircleSolver.squaredDistance(modelPoint, ptt);

            // The strict comparison keeps the earlier corner when two are equally close.
            if(dist<minDist) {
                minDist = dist;
                index = i;
                ptg0 = ptt;
            }
        }

        if(index >= 0) {
            final Point2 point = ptg0;
            final int i = index;
            return new TransformablePoint(){
                // Holds the chosen corner so that setLocation knows which edges to move.
                int index = i;

                {
                    // The point starts at the corner's transformed position.
                    this.x = point.x;
                    this.y = point.y;
                }

                @Override
                public void setLocation(double x, double y) {
                    // Moves the chosen corner to (x,y) and keeps the opposite corner fixed; for
                    // rect (10,20,40,10), case 0 with (5,15) gives width 40+10-5=45 and height
                    // 10+20-15=15, with the origin now (5,15) and the far corner still (50,30).
                    switch(index) {
                    case 0: {
                        // Width and height must be updated before x and y, because they use the
                        // old origin.
                        rect.width += rect.x - x;
                        rect.height += rect.y - y;
                        rect.x = x;
                        rect.y = y;
                        break;
                    }
                    case 1: {
                        rect.width = x - rect.x;
                        rect.height += rect.y - y;
                        rect.y = y;
                        break;
                    }
                    case 2: {
                        rect.width += rect.x - x;
                        rect.height = y - rect.y;
                        rect.x = x;
                        break;
                    }
                    case 3: {
                        rect.width = x - rect.x;
                        rect.height = y - rect.y;
                        break;
                    }
                    }
                    // Every move stamps lastUpdate, so isActive sees the edit.
                    reset();
                }
            };
        }
        return null;

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransformablePoint[] hitTestAll(
        ITransform transformation, boolean forwards)
        throws TransformException {
        // Same corner order as in hitTest, which the switch below relies on.
        final Point2[] ptg = {
            new Point2(rect.x, rect.y),
            new Point2(rect.x+rect.width, rect.y),
            new Point2(rect.x, rect.y+rect.height),
            new Point2(rect.x+rect.width, rect.y+rect.height)
        };
        // Always four points, one per corner, each bound to its own index.
        final TransformablePoint[] pattern = new TransformablePoint[ptg.length];
        for(int i=0; i<ptg.length; ++i) {
            Point2 ptt = new Point2();
            transformation.transformPoint(ptg[i], ptt);
            final int index = i;
            final Point2 point = ptt;
            // Each point's setLocation moves its corner with the same arithmetic as hitTest.
            pattern[i] = new TransformablePoint(){

                {
                    this.x = point.x;
                    this.y = point.y;
                }

                @Override
                public void setLocation(double x, double y) {
                    switch(index) {
                    case 0: {
                        rect.width += rect.x - x;
                        rect.height += rect.y - y;
                        rect.x = x;
                        rect.y = y;
                        break;
                    }
                    case 1: {
                        rect.width = x - rect.x;
                        rect.height += rect.y - y;
                        rect.y = y;
                        break;
                    }
                    case 2: {
                        rect.width += rect.x - x;
                        rect.height = y - rect.y;
                        rect.x = x;
                        break;
                    }
                    case 3: {
                        rect.width = x - rect.x;
                        rect.height = y - rect.y;
                        break;
                    }
                    }
                    reset();
                }
            };
        }
        return pattern;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransformablePoint transformHandle(
        TransformablePoint editable, ITransform transformation)
        throws TransformException {
        throw new RuntimeException("Not supported");
    }


}
