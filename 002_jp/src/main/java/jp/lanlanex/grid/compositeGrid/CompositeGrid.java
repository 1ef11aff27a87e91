/*
 * Treats a rectangular array of child grids as one grid whose unit square is split evenly, with
 * cells[i][k] covering i/xsize..(i+1)/xsize by k/ysize..(k+1)/ysize. toLocal asks each cell in
 * turn and rescales the first answer, while toGlobal picks the cell from the coordinates and hands
 * the rest of the work to it. The enclosing bounds are cached: reset sets dirty, and updateBounds
 * recomputes them on the next use. interpolate, getValue and setValue walk the cells pairwise, and
 * reset also resets every cell.
 */
package jp.lanlanex.grid.compositeGrid;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import a.Translator;

import org.jdom.Element;

/**
 * 複数のグリッドを行列状に並べて保持し、
 * それを全体で一つの Grid であるかのように扱うクラス。
 */
public class CompositeGrid
        extends AbstractGrid implements IGrid {
    /** デバッグ用フラグ */
    private static boolean debug = false;
    static {
        // debug is false here, so this block prints nothing.
        if( debug && DebugUtil.isDeveloperMode() ) {
            System.out.println( " < DEBUG : " +
                                jp.lanlanex.grid.compositeGrid.CompositeGrid.class.getName() + " > ");
        }
    }


    /**
     * グリッドを構成するセル行列
     */
    IGrid[][] cells;
    /** true のとき bounds を再計算する必要がある */
    transient boolean dirty = true;
    /** 現在の grid 全体を内包する長方形 */
    transient Bounds bounds;

    /**
     * Time of the last reset, compared in isActive.
     */
    long lastUpdate;



    public CompositeGrid() {

    }

    /**
     * Only a null or empty outer array is rejected, and the inner rows are not checked; dirty
     * starts true, so the first bounds query computes them.
     */
    public CompositeGrid(IGrid[][] cells) {
        super();
        if(cells == null || cells.length < 1) {
            throw new RuntimeException(Translator.tr2("CUBI-1126") + cells);
        }
        this.cells = cells;
    }

    /**
     * world座標系(x, y)に対応する局所座標
     * 外の場合は null を返す
     *
     * @param x
     * @param y
     * @return double[]
     */
    @Override
    public double[] toLocal(final double x, final double y, final double[] dst) {

        // Refreshes the cached bounds before testing whether the point is inside them.
        if(dirty) updateBounds();

        // まず外周矩形に含まれるかを確認する
        if(!getBounds().contains(x, y)) {
            return null;
        }

        // Every row is assumed to be as long as cells[0].
        int xsize = cells.length;
        int ysize = cells[0].length;

        for(int i=0; i<xsize; ++i) {
            IGrid[] vec = cells[i];
            for(int k=0; k<ysize; ++k) {
                // The first cell that returns a non-null result wins, so on a shared edge the
                // lower index claims the point; dst is passed down and filled by the cell.
                double[] pv = vec[k].toLocal(x, y, dst);
                if(pv != null) {
                    // In a 2x4 array, a cell-local (0.5,0.25) in cells[1][2] becomes ((1+0.5)/2,
                    // (2+0.25)/4) = (0.75, 0.5625).
                    pv[0] = (i+ pv[0])/xsize;
                    pv[1] = (k+ pv[1])/ysize;
                    return pv;
                }
            }
        }

        // Inside the outer bounds but in no cell, for example a gap between cells.
        return null;
    }

    @Override
    public double[] toGlobal(double px, double py, double[] dst) {

        if(dirty) updateBounds();

        int xsize = cells.length;
        int ysize = cells[0].length;

        // The cast truncates: px=0.75 with xsize 2 gives i=1 and tx=0.5, and px=1.0 gives i=2,
        // clamped to 1, so tx=1.0 lands on the right edge of the last cell.
        int i = (int)(px*xsize);
        int j = (int)(py*ysize);

        // 下記で必要な情報を算出して、対応するグリッドにまかせる

        // セルの数値からインデックス取得
        if(i<0) i=0;
        else
        if(i>xsize-1) i=xsize-1;

        if(j<0) j=0;
        else
        if(j>ysize-1) j=ysize-1;

        // セルの数値からセル内の相対位置を取得
        double tx = px*xsize - i;
        if(tx<0.) tx = 0.;
        else
        if(tx>1.) tx = 1.;

        double ty = py*ysize - j;
        if(ty<0.) ty = 0.;
        else
        if(ty>1.) ty = 1.;

        // Out-of-range inputs were clamped, so a cell is always picked and it always gets values
        // in 0..1.
        IGrid gridl = cells[i][j];
        return gridl.toGlobal(tx, ty, dst);
    }

    /**
     * Rows count the outer array, and columns count the first row.
     */
    public int getRows() {
        return cells.length;
    }

    public int getColumns() {
        return cells[0].length;
    }

    @Override
    public Bounds getBounds() {
        if(dirty) updateBounds();
        return bounds;
    }

    /**
     * bounds を無効にし、更新時刻を記録して各セルもリセットする
     */
    @Override
    public void reset() {

        // Forces the next getBounds, toLocal or toGlobal to recompute the bounds.
        dirty = true;

        lastUpdate = System.currentTimeMillis();

        int xsize = cells.length;
        int ysize = cells[0].length;

        // Each child is reset too, which stamps its own time.
        for(int i=0; i<ysize; ++i) {
            for(int k=0; k<xsize; ++k) {
                cells[k][i].reset();
            }
        }
    }

    @Override
    public boolean isActive(long time) {
        // Same strict comparison as in the rectangle grid.
        if(lastUpdate>time) {
            return true;
        }
        return false;
    }

    private void updateBounds() {
        // Bounds for every cell together, computed by CircleSolver.gridBounds.
        bounds = CircleSolver.gridBounds(cells);
        dirty = false;
    }

    @Override
    public IInterpolatable interpolate(
            IInterpolatable anotherGrid, double alpha)
            throws InterpolateException {

        // Only another CompositeGrid can be blended.
        if(anotherGrid instanceof CompositeGrid == false) {
            throw new InterpolateException(
                Translator.tr2("CUBI-1123") +
                this + " / " + anotherGrid);

        }

        CompositeGrid other = (CompositeGrid) anotherGrid;

        int xsize = this.getRows();
        int ysize = this.getColumns();

        // Both shapes must match exactly; each cell pair is then blended with the same alpha, and
        // a cell's own interpolate may still throw, for example when the paired cells differ in
        // type.
        if(this.getRows() != other.getRows() || this.getColumns() != other.getColumns()) {
            throw new InterpolateException(
                    Translator.tr2("CUBI-1124"));
        }

        IGrid[][] cells = new IGrid[xsize][ysize];

        for(int i=0; i<ysize; ++i) {
            for(int k=0; k<xsize; ++k) {

                IGrid grid = (IGrid)this.cells[k][i].interpolate(
                        other.cells[k][i], alpha);
                cells[k][i] = grid;
            }
        }

        return new CompositeGrid(cells);

    }

    @Override
    public void read(XsReader reader, Element element) throws
            XmlSerializeException {
        // Replaces the whole array from the "grid" child, and then reset marks the bounds dirty
        // and resets the loaded cells.
        cells = (IGrid[][]) reader.readObject(element, "grid");
        reset();
    }

    @Override
    public void write(XsWriter writer, Element element) throws
            XmlSerializeException {
        writer.writeObject(element, "grid", cells);
    }

    @Override
    public Object getValue() throws CloneException {

        int xsize = getRows();
        int ysize = getColumns();

        IGrid[][] cells = new IGrid[xsize][ysize];

        for(int i=0; i<ysize; ++i) {
            for(int k=0; k<xsize; ++k) {
                // Each cell is copied through its own getValue into an array of the same shape.
                cells[k][i] = (IGrid) this.cells[k][i].getValue();
            }
        }
        return new CompositeGrid(cells);
    }

    @Override
    public void setValue(Object value) throws CloneException {
        CompositeGrid on = (CompositeGrid) value;

        int xsize = getRows();
        int ysize = getColumns();
        int xsize2 = on.getRows();
        int ysize2 = on.getColumns();

        // A new array is made only when the shapes differ; otherwise the existing array is
        // overwritten in place.
        if((xsize!=xsize2) || (ysize!=ysize2))
            this.cells = new IGrid[xsize2][ysize2];

        for(int i=0; i<ysize2; ++i) {
            for(int k=0; k<xsize2; ++k) {
                IGrid c = (IGrid) on.cells[k][i].getValue();
                this.cells[k][i] = c;
            }
        }

        // Marks the bounds dirty and stamps this grid and every new cell.
        reset();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransformablePoint hitTest(Point2 modelPoint,
                                    ITransform transformation,
                                    boolean forwards)
        throws TransformException {
        throw new RuntimeException("Not supported");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransformablePoint[] hitTestAll(
        ITransform transformation, boolean forwards)
        throws TransformException {
        throw new RuntimeException("Not supported");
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
