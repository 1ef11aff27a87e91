/*
 * Holds a rows×cols array of Box cells and treats them as one grid. toLocal finds the first cell
 * that contains a global point and rescales that cell's local ratios to the whole grid; toGlobal
 * does the reverse by picking a cell from (u,v) and delegating to it. Bounds, interpolation, undo
 * snapshots and XML storage all work cell by cell on the boxes array, and reset marks the bounds
 * stale and stamps a time for isActive.
 */
package jp.lanlanex.grid.boxGrid;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.edit.AbstractEditable;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.GridInterpolation;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import i18n.CubismText;

import org.jdom.Element;

public class BoxGrid extends AbstractGrid implements IGrid
{
	transient boolean dirty = true;
	Box[][] boxes;
	transient UndoableRectangle shape;
	long timestamp;

	public BoxGrid()
	{
	}
	
	public BoxGrid(Box[][] boxes)
	{
		this.boxes = boxes;
	}

	@Override
	public UndoableRectangle getTransform()
	{
		if (dirty) updateShape();
		return shape;
	}

	/**
	 * The first index counts rows; getColumns reads the length of row 0 only, so every row is
	 * taken to have that length.
	 */
	public int getRows()
	{
		return boxes.length;
	}

	public int getColumns()
	{
		return boxes[0].length;
	}

	/// グローバル座標からグリッド上の点を求める。
	@Override
	public double[] toLocal(double u, double v, double[] out)
	{
		return findInBoxes(u, v, out);
	}

	// 点を含む最初のBoxを探し、その中の比率をグリッド全体の比率に直す
	protected double[] findInBoxes(double u, double v, double[] out){		
		
				// A grid with no boxes yet has no local coordinates.
				if (boxes == null) return null;

					int n = getRows();
					int m = getColumns();
				
					// 順次処理
					for (int i = 0; i < m; i++){
						// Columns form the outer loop, so when more than one cell gives a result,
						// the one in the lower column index wins.
						for (int j = 0; j < n; j++) {
						
						double[] local = boxes[j][i].toLocal(u, v, out);
						if (local != null) {
							// Converts cell ratios to whole-grid ratios; e.g. 4 rows, 2 columns
							// and a hit in row 1, column 0 at (0.5, 0.25) gives (1.5 / 4, 0.25 /
							// 2) = (0.375, 0.125).
							local[0] = (j + local[0]) / n;
							local[1] = (i + local[1]) / m;
							return local;
						}
					}
				}
			
			return null;
		
	}

	/// グリッド上の点からグローバル座標位置を求める。
	@Override
	public double[] toGlobal(double u, double v, double[] global)
	{
		if (boxes == null) return null;
		
		int rows = getRows();
		int cols = getColumns();
		// The cell is chosen by truncation; e.g. rows = 4 and u = 0.6 give row index 2, matching
		// the row that findInBoxes maps back into that range.
		return boxes[(int)(u*rows)][(int)(v*cols)].toGlobal(
			GridInterpolation.fractionInCell(rows, u),
			GridInterpolation.fractionInCell(cols, v),
			global
		);
	}

	@Override
	public void reset()
	{
		dirty = true;
		timestamp = System.currentTimeMillis();
	}

	@Override
	public boolean isActive(long timestamp)
	{
		if (this.timestamp > timestamp) return true;
		return false;
	}

	private void updateShape()
	{
		// Bounds cover every box in the array.
		shape = ShapeGeometry.boundsOfGrid(boxes);
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t) throws CannotInterpolateException
	{
		if (other instanceof BoxGrid) {
			BoxGrid o1 = this;
			BoxGrid o2 = (BoxGrid) other;
			int rows = o1.getRows();
			int cols = o1.getColumns();
			// Only grids of equal shape interpolate; boxes are paired by the same [y][x] position.
			if (o1.getRows() != o2.getRows() || o1.getColumns() != o2.getColumns())
				throw new CannotInterpolateException(CubismText.getText("CUBI-1124"));
			
			Box[][] result = new Box[rows][cols];
			for (int x = 0; x < cols; x++)
				for (int y = 0; y < rows; y++) {
					Box b = (Box) o1.boxes[y][x].interpolate(o2.boxes[y][x], t);
					result[y][x] = b;
				}
			return new BoxGrid(result);
		}
		throw new CannotInterpolateException(CubismText.getText("CUBI-1123") + this + " / " + other);
	}

	@Override
	public Object getValue() throws UndoStateException
	{
		int rows = getRows();
		int cols = getColumns();
		
		// Each cell's getValue returns a new Box, so the snapshot shares no Box objects with this
		// grid.
		Box[][] result = new Box[rows][cols];
		for (int x = 0; x < cols; x++)
			for (int y = 0; y < rows; y++) {
				Box b = (Box) boxes[y][x].getValue();
				result[y][x] = b;
			}
		return new BoxGrid(result);
	}

	@Override
	public void setValue(Object obj) throws UndoStateException
	{
		BoxGrid value = (BoxGrid) obj;
		
		int rows = getRows();
		int cols = getColumns();
		int rows2 = value.getRows();
		int cols2 = value.getColumns();

		// 値に合わせてグリッドの大きさを変える。
		if (rows != rows2 || cols != cols2) boxes = new Box[rows2][cols2];

		// When the sizes already match, the existing array is overwritten in place; either way
		// each cell gets its own new Box from value's cells.
		for (int x = 0; x < cols2; x++)
			for (int y = 0; y < rows2; y++) {
				Box v =	(Box) value.boxes[y][x].getValue();
				boxes[y][x] = v;
			}
		reset();
	}

	@Override
	public void read(XmlReader r, Element er) throws XmlSerializeException
	{
		// reset marks bounds stale and stamps the time, just as setValue does.
		boxes = (Box[][])r.readObject(er, "boxes");
		reset();
	}

	@Override
	public void write(XsWriter w, Element ew) throws XmlSerializeException
	{
		w.writeObject(ew, "boxes", boxes);
	}

	@Override
	public AbstractEditable transformHandle(AbstractEditable src, ITransform ts) throws TransformException
	{
		// BoxGrid has no editable handles; all three editing methods always throw.
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}

	@Override
	public AbstractEditable hitTest(UndoablePoint p1, ITransform trans, boolean need_hide) throws TransformException
	{
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}

	@Override
	public AbstractEditable[] hitTestAll(ITransform trans, boolean need_hide) throws TransformException
	{
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}
}
