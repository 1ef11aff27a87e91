/*
 * A grid cell spanned by four GridPt corners that maps points between global coordinates and a
 * local unit square. toGlobal splits the square along the ne-sw diagonal and maps each triangle
 * linearly. toLocal first tests the cached corner bounds and then asks GridUtils for the
 * coordinates. reset marks the cached bounds stale and stamps the time that isActive compares
 * against, and interpolation, undo snapshots and XML all work corner by corner.
 */
package jp.lanlanex.grid.pointGrid;

import a.Translator;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsReader;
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
	 * Set by reset; while it is true, toLocal and getBounds rebuild shape from the corners before
	 * using it.
	 */
	transient boolean dirty = true;

	/**
	 * ４頂点を基に計算した領域。dirtyのとき再計算する。
	 */
	transient Bounds shape;

	/**
	 * Milliseconds of the last reset; zero until then, and not written to XML.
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
	 * Only swaps the corner references; dirty and timestamp are left as they are.
	 */
	public void setCorners(GridPt nw, GridPt ne, GridPt sw, GridPt se) {
		this.nw = nw;
		this.ne = ne;
		this.sw = sw;
		this.se = se;
	}

	private void rebuildShape() {
		Bounds r = new Bounds();
		CircleSolver.fillBounds(nw, ne, sw, se, r );
		this.shape = r;
	}

	public double[] toLocal(double x, double y, double[] loc)
	{
		if(dirty) {
			rebuildShape();
		}

		// まず、領域で判定する
		if(CircleSolver.containsPoint(this.shape,  x,  y, MathUtil.epsilon)) {
			return GridUtils.barycentricCoords(x, y, this.nw, this.ne, this.sw, this.se, loc);
		} else {
			return null;
		}
	}

	public double[] toGlobal(double x, double y, double[] loc)
	{
		// Below the diagonal the origin is nw, with x toward ne and y toward sw; above it the
		// origin is se, with 1-x toward sw and 1-y toward ne. E.g. (1,0) gives ne, (1,1) gives se,
		// and (0.5,0.5) lands midway between ne and sw from either branch. loc must hold at least
		// two values.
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
		// Only a strictly newer reset counts: an equal timestamp gives false.
		if (this.timestamp > timestamp ) return true;
		else return false;
	}

	public Bounds getBounds()
	{
		if(this.dirty) {
			this.rebuildShape();
		}
		return this.shape;
	}

	public IInterpolatable interpolate(IInterpolatable dest, double rate)
		throws InterpolateException
	{
		if (!(dest instanceof GridPtBox)) {
			throw new InterpolateException(
				Translator.tr2("CUBI-1123") + this + " / " + dest);
		}
		GridPtBox src = this;
		GridPtBox di = (GridPtBox)dest;
		// Corners are paired by position, and each pair must share column and row or
		// GridPt.interpolate throws.
		GridPtBox result =
			new GridPtBox(
				(GridPt)src.nw.interpolate(di.nw, rate),
				(GridPt)src.ne.interpolate(di.ne, rate),
				(GridPt)src.sw.interpolate(di.sw, rate),
				(GridPt)src.se.interpolate(di.se, rate));
		return result;
	}

	public Object getValue() throws CloneException
	{
		// The snapshot is built from getValue copies of the four corners.
		return new GridPtBox(nw.getValue(), ne.getValue(), sw.getValue(), se.getValue());
	}

	public void setValue(Object obj) throws CloneException
	{
		GridPtBox o = (GridPtBox)obj;
		this.nw = o.nw.getValue();
		this.ne = o.ne.getValue();
		this.sw = o.sw.getValue();
		this.se = o.se.getValue();
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
	 */
	public void read(XsReader reader, Element elem)
		throws XmlSerializeException
	{
		nw = (GridPt)reader.readObject(elem, "nw");
		ne = (GridPt)reader.readObject(elem, "ne");
		sw = (GridPt)reader.readObject(elem, "sw");
		se = (GridPt)reader.readObject(elem, "se");
		// Marks the freshly read corners stale and stamps the load time.
		reset();
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	public void write(XsWriter writer, Element elem)
		throws XmlSerializeException
	{
		writer.writeObject(elem, "nw", nw);
		writer.writeObject(elem, "ne", ne);
		writer.writeObject(elem, "sw", sw);
		writer.writeObject(elem, "se", se);
	}

	public TransformablePoint transformHandle(TransformablePoint handle, ITransform transform)
		throws TransformException
	{
		// This method and both hit tests below always throw RuntimeException.
		throw new RuntimeException(Translator.tr2("CUBI-1125"));
	}

	public TransformablePoint hitTest(Point2 p, ITransform transform, boolean ctrl)
		throws TransformException
	{
		throw new RuntimeException(Translator.tr2("CUBI-1125"));
	}

	public TransformablePoint[] hitTestAll(ITransform transform, boolean ctrl)
		throws TransformException
	{
		throw new RuntimeException(Translator.tr2("CUBI-1125"));
	}
}
