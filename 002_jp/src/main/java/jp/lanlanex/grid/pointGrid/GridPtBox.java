package jp.lanlanex.grid.pointGrid;

import i18n.CubismText;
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
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ４頂点の間を補間するグリッド。
 */

public class GridPtBox
		extends AbstractGrid
		implements IGrid
{
	GridPt nw;

	GridPt ne;

	GridPt sw;

	GridPt se;

	/**
	 * Starts true and is set again by reset(); while it is true, toLocal and getTransform rebuild
	 * shape.
	 */
	transient boolean dirty = true;

	/**
	 * ４頂点を基に計算した領域。dirtyのとき再計算する。
	 */
	transient UndoableRectangle shape;

	/**
	 * Set by reset(). isActive is true only for a strictly earlier argument.
	 */
	long timestamp;

	public GridPtBox()
	{
	}

	public GridPtBox(GridPt nw, GridPt ne, GridPt sw, GridPt se)
	{
		this.nw = nw;
		this.ne = ne;
		this.sw = sw;
		this.se = se;
	}

	/**
	 * Corners are replaced without calling reset(), so the timestamp is not updated.
	 */
	public void setCorners(GridPt nw, GridPt ne, GridPt sw, GridPt se) {
		this.nw = nw;
		this.ne = ne;
		this.sw = sw;
		this.se = se;
	}

	private void rebuildShape() {
		UndoableRectangle r = new UndoableRectangle();
		ShapeGeometry.fillBounds(nw, ne, sw, se, r );
		this.shape = r;
	}

	public double[] toLocal(double x, double y, double[] loc)
	{
		if(dirty) {
			rebuildShape();
		}

		// まず、領域で判定する
		if(ShapeGeometry.containsPoint(this.shape,  x,  y, MathUtil.epsilon)) {
			return GridInterpolation.toLocal(x, y, this.nw, this.ne, this.sw, this.se, loc);
		} else {
			return null;
		}
	}

	public double[] toGlobal(double x, double y, double[] loc)
	{
		// The unit square is split along the ne–sw diagonal. If x+y<=1, the origin is nw;
		// otherwise it is se. At (0.5,0.5) both branches give the midpoint of ne and sw, so the
		// halves meet. loc must hold at least two values.
		if (x + y <= 1.0) {
			loc[0] = this.nw.x + x* (this.ne.x - this.nw.x) + y * (this.sw.x - this.nw.x);
			loc[1] = this.nw.y + x* (this.ne.y - this.nw.y) + y * (this.sw.y - this.nw.y);
		} else {
			loc[0] = this.se.x + (1.0 - x)* (this.sw.x - this.se.x) + (1.0 -y) * (this.ne.x - this.se.x);
			loc[1] = this.se.y + (1.0 - x)* (this.sw.y - this.se.y) + (1.0 -y) * (this.ne.y - this.se.y);
		}
		return loc;
	}

	public void reset()
	{
		this.dirty = true;
		this.timestamp = System.currentTimeMillis();
	}

	public boolean isActive(long timestamp)
	{
		// An equal timestamp counts as inactive.
		if (this.timestamp > timestamp ) return true;
		else return false;
	}

	public UndoableRectangle getTransform()
	{
		if(this.dirty) {
			this.rebuildShape();
		}
		return this.shape;
	}

	public IInterpolatable interpolate(IInterpolatable dest, double rate)
		throws CannotInterpolateException
	{
		if (!(dest instanceof GridPtBox)) {
			throw new CannotInterpolateException(
				CubismText.getText("CUBI-1123") + this + " / " + dest);
		}
		GridPtBox src = this;
		GridPtBox di = (GridPtBox)dest;
		// Corners are blended pairwise. GridPt.interpolate throws if a pair differs in column or
		// row.
		GridPtBox result =
			new GridPtBox(
				(GridPt)src.nw.interpolate(di.nw, rate),
				(GridPt)src.ne.interpolate(di.ne, rate),
				(GridPt)src.sw.interpolate(di.sw, rate),
				(GridPt)src.se.interpolate(di.se, rate));
		return result;
	}

	public Object getValue6() throws UndoStateException
	{
		// The snapshot is built from getValue6 copies of the four corners.
		return new GridPtBox(nw.getValue6(), ne.getValue6(), sw.getValue6(), se.getValue6());
	}

	public void setValue(Object obj) throws UndoStateException
	{
		GridPtBox o = (GridPtBox)obj;
		this.nw = (GridPt)o.nw.getValue6();
		this.ne = (GridPt)o.ne.getValue6();
		this.sw = (GridPt)o.sw.getValue6();
		this.se = (GridPt)o.se.getValue6();
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#read(jp.lanlanex.xml.serialize.XmlReader, org.jdom.Element)
	 */
	public void read(XmlReader reader, Element elem)
		throws XmlSerializeException
	{
		nw = (GridPt)reader.readObject(elem, "nw");
		ne = (GridPt)reader.readObject(elem, "ne");
		sw = (GridPt)reader.readObject(elem, "sw");
		se = (GridPt)reader.readObject(elem, "se");
		// Marks shape for a rebuild and updates the timestamp after the corners change.
		reset();
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	public void write(XsWriter writer, Element elem)
		throws XmlSerializeException
	{
		writer.writeObject(elem, "nw", nw);
		writer.writeObject(elem, "ne", ne);
		writer.writeObject(elem, "sw", sw);
		writer.writeObject(elem, "se", se);
	}

	/**
	 * Handle editing and hit testing are not supported on this grid; all three methods always
	 * throw.
	 */
	public AbstractEditable transformHandle(AbstractEditable handle, ITransform transform)
		throws TransformException
	{
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}

	public AbstractEditable hitTest(UndoablePoint p, ITransform transform, boolean ctrl)
		throws TransformException
	{
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}

	public AbstractEditable[] hitTestAll(ITransform transform, boolean ctrl)
		throws TransformException
	{
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}
}
