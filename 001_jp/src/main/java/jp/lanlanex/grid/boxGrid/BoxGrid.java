/*
 * Joins a two-dimensional array of Box cells into one grid whose (u, v) span the whole array.
 * toLocal scans the cells for the first one that contains a point and rescales its local
 * coordinates by the cell's indices. toGlobal picks a cell from the scaled (u, v) and hands the
 * rest to it. interpolate and getValue work box by box, and interpolate requires both grids to
 * have the same shape. reset stamps the time that isActive compares against.
 */
package jp.lanlanex.grid.boxGrid;

import a.Translator;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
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

public class BoxGrid extends AbstractGrid implements IGrid {

    /**
     * Set at construction and by reset; while it is set, getBounds recomputes the bounds from all
     * boxes.
     */
    transient boolean dirty = true;

    /**
     * This class indexes boxes [row][column], and getColumns reads only the first row, so every
     * row must have as many columns as the first.
     */
    Box[][] boxes;

    transient Bounds bounds;

    long timestamp;

    /**
     * Creates a new BoxGrid object.
     */
    public BoxGrid() {
    }

    /**
     * Creates a new BoxGrid object.
     *
     * @param boxes the boxes, indexed [row][column]
     */
    public BoxGrid(Box[][] boxes) {
        this.boxes = boxes;
    }

    @Override
    public Bounds getBounds() {
        if (dirty) {
            updateBounds();
        }

        return bounds;
    }

    /**
     * getRows needs boxes to be non-null, and getColumns also needs at least one row.
     */
    public int getRows() {
        return boxes.length;
    }

    public int getColumns() {
        return boxes[0].length;
    }

    @Override
    public double[] toLocal(double x, double y, double[] uv) {
        return locateInBoxes(x, y, uv);
    }

    /**
     * Finds the first box containing the point and scales its (u, v) to the whole grid.
     */
    protected double[] locateInBoxes(double x, double y, double[] uv) {
        if (boxes == null) {
            return null;
        }

        final int rows = getRows();
        final int cols = getColumns();

        // The scan runs column by column, so where cells overlap, the lowest column index wins,
        // then the lowest row index.
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                Box box = boxes[j][i];

                double[] found = box.toLocal(x, y, uv);

                if (found != null) {
                    // The cell's local value is offset by its index and divided by the count: with
                    // 4 rows, a hit at local 0.5 in row 1 gives (1 + 0.5) / 4 = 0.375.
                    found[0] = (j + found[0]) / rows;
                    found[1] = (i + found[1]) / cols;
                    return found;
                }
            }
        }

        return null;
    }

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public double[] toGlobal(double u, double v, double[] pos) {
        if (boxes == null) {
            return null;
        }

        final int rows = getRows();
        final int cols = getColumns();
        // Truncating u * rows picks the cell, so u = 0.375 with 4 rows picks row 1; u and v must
        // stay below 1 for the index to fall inside the array.
        final int x = (int) (u * rows);
        final int y = (int) (v * cols);
        final double su = GridUtils.getSegmentFraction(rows, u);
        final double sv = GridUtils.getSegmentFraction(cols, v);

        return boxes[x][y].toGlobal(su, sv, pos);
    }

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void reset() {
        dirty = true;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Returns true when this grid was refreshed after the given time.
     */
    @Override
    public boolean isActive(long modifyStamp) {
        if (timestamp > modifyStamp) {
            return true;
        }

        return false;
    }

    private void updateBounds() {
        this.bounds = CircleSolver.boundsOf(boxes);
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable,
     *      double)
     */
    @Override
    public IInterpolatable interpolate(IInterpolatable target, double a)
        throws InterpolateException {
        if (!(target instanceof BoxGrid)) {
            throw new InterpolateException(
                Translator.tr2("CUBI-1123") + this + " / " + target);
        }

        BoxGrid ig = this;
        BoxGrid tg = (BoxGrid) target;

        final int rows = ig.getRows();
        final int cols = ig.getColumns();

        // Both grids must have the same shape, since cells are blended pairwise at equal indices.
        if ((ig.getRows() != tg.getRows()) || (ig.getColumns() != tg.getColumns())) {
            throw new InterpolateException(
                Translator.tr2("CUBI-1124"));
        }

        Box[][] out = new Box[rows][cols];

        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // Box.interpolate returns a new box, so the result shares no Box objects with
                // either input.
                final Box b = (Box) ig.boxes[j][i].interpolate(tg.boxes[j][i], a);

                out[j][i] = b;
            }
        }

        return new BoxGrid(out);
    }

    /////////////////////////////////////////////////////////////////////
    /**
     * Returns a copy of this grid.
     */
    @Override
    public Object getValue() {
        final int rows = getRows();
        final int cols = getColumns();

        final Box[][] out = new Box[rows][cols];

        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // Each cell is replaced by a new Box from Box.getValue, so the result holds its
                // own Box objects.
                Box b = (Box) boxes[j][i].getValue();
                out[j][i] = b;
            }
        }

        return new BoxGrid(out);
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Copies the boxes of the given grid into this one.
     */
    @Override
    public void setValue(Object tar) {
        BoxGrid src = (BoxGrid) tar;
        // This grid must already hold boxes, since its own shape is read before the source's.
        final int rows = getRows();
        final int cols = getColumns();
        final int srows = src.getRows();
        final int scols = src.getColumns();

        // The array is replaced only when the shape changes. Otherwise the existing array is
        // refilled in place, so any other holder of that array sees the new boxes.
        if ((rows != srows) || (cols != scols)) {
            this.boxes = new Box[srows][scols];
        }

        for (int i = 0; i < scols; i++) {
            for (int j = 0; j < srows; j++) {
                Box b = (Box) src.boxes[j][i].getValue();
                boxes[j][i] = b;
            }
        }

        reset();
    }

    @Override
    public void read(XsReader reader, Element elem) {
        // Loading replaces the whole array and then resets, so the next bounds query recomputes.
        this.boxes = (Box[][]) reader.readObject(elem, "boxes");
        reset();
    }

    @Override
    public void write(XsWriter writer, Element elem) {
        // This key must match the one read in read.
        writer.writeObject(elem, "boxes", boxes);
    }

    /////////////////////////////////////////////////////////////////////////////
    @Override
    public TransformablePoint transformHandle(TransformablePoint point,
        ITransform xform) {
        // Like Box, this grid supports no handle operations; each of these three methods throws.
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
