/*
 * Maps between local positions and grid coordinates for a quadrilateral cell given by four GridPt
 * corners. toGridCoords rejects points outside the corners' bounds before barycentric conversion,
 * and toLocalCoords maps back by treating the cell as two triangles. refresh marks the bounds for
 * rebuilding and stamps the time that isStale compares against; read calls it after loading
 * corners. Interpolation and value copying work corner by corner through GridPt.
 */
package jp.lanlanex.grid.pointGrid;

import a.Translator;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class GridPtBox extends AbstractGrid implements IGrid {

	GridPt northWest;
	GridPt northEast;
	GridPt southWest;
	GridPt southEast;
	/**
	 * While set, toGridCoords and getHandle rebuild shape from the current corners before using
	 * it.
	 */
	transient boolean dirty = true;
	transient Bounds shape;
	/**
	 * Time of the last refresh in milliseconds, compared by isStale; zero until the first refresh.
	 */
	long timestamp;

	public GridPtBox() {}

	public GridPtBox(GridPt nw, GridPt ne, GridPt sw, GridPt se) {
		this.northWest = nw;
		this.northEast = ne;
		this.southWest = sw;
		this.southEast = se;
	}

	public void setCorners(GridPt nw, GridPt ne, GridPt sw, GridPt se) {
		this.northWest = nw;
		this.northEast = ne;
		this.southWest = sw;
		this.southEast = se;
	}

	private void updateShape() {
		Bounds b = new Bounds();
		CircleSolver.computeBounds(northWest, northEast, southWest, southEast, b);
		shape = b;
	}

	@Override
	public double[] toGridCoords(double x, double y, double[] gridCoords) {
		if (dirty)
			updateShape();

		// Points outside the bounds, allowing an EPSILON margin, get null instead of coordinates.
		if (!CircleSolver.contains(shape, x, y, MathUtil.EPSILON))
			return null;

		// バリセントリック座標
		return GridUtils.barycentricCoords(x, y, northWest, northEast, southWest, southEast, gridCoords);
	}

	// two triangles split along the NE-SW diagonal
	@Override
	public double[] toLocalCoords(double u, double w, double[] dst) {
		// u runs from NW toward NE and w from NW toward SW; u + w <= 1 uses the NW triangle,
		// otherwise the SE triangle measured back from SE, and both formulas agree on the
		// diagonal. For u 0.25, w 0.5 the sum is 0.75, giving NW + 0.25(NE - NW) + 0.5(SW - NW); u
		// 1, w 1 gives SE. dst must hold two values.
		if (u + w <= 1.0) {
			dst[0] = northWest.x + (northEast.x - northWest.x) * u + (southWest.x - northWest.x) * w;
			dst[1] = northWest.y + (northEast.y - northWest.y) * u + (southWest.y - northWest.y) * w;
		} else {
			dst[0] = southEast.x + (southWest.x - southEast.x) * (1.0 - u) + (northEast.x - southEast.x) * (1.0 - w);
			dst[1] = southEast.y + (southWest.y - southEast.y) * (1.0 - u) + (northEast.y - southEast.y) * (1.0 - w);
		}
		return dst;
	}

	@Override
	public void refresh() {
		dirty = true;
		this.timestamp = System.currentTimeMillis();
	}

	@Override
	public boolean isStale(long timestamp) {
		// Equal timestamps count as fresh; only a refresh strictly later than the caller's time
		// makes the box stale.
		if (this.timestamp > timestamp)
			return true;
		else
			return false;
	}

	@Override
	public Bounds getHandle() {
		if (dirty)
			updateShape();
		return shape;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable pa, double ratio) throws InterpolateException {
		if (pa instanceof GridPtBox == false) {
			throw new InterpolateException(Translator.tr2("CUBI-1123") + this + " / " + pa);
		}
		GridPtBox gp1 = this;
		GridPtBox gp2 = (GridPtBox) pa;

		// Each corner pair must share col and row, or GridPt.interpolate throws a RuntimeException
		// rather than an InterpolateException.
		GridPtBox q = new GridPtBox(
				(GridPt) gp1.northWest.interpolate(gp2.northWest, ratio), 
				(GridPt) gp1.northEast.interpolate(gp2.northEast, ratio), 
				(GridPt) gp1.southWest.interpolate(gp2.southWest, ratio), 
				(GridPt) gp1.southEast.interpolate(gp2.southEast, ratio)
				);

		return q;
	}

	@Override
	public Object getValue() {
		return new GridPtBox(northWest.copy(), northEast.copy(), southWest.copy(), southEast.copy());
	}

	@Override
	public void setValue(Object v) {
		GridPtBox gp = (GridPtBox) v;
		this.northWest = gp.northWest.copy();
		this.northEast = gp.northEast.copy();
		this.southWest = gp.southWest.copy();
		this.southEast = gp.southEast.copy();
	}

	/*------------------------------------------------------------------------*/
	//
	// I/O
	//
	/*------------------------------------------------------------------------*/

	@Override
	public void read(XsReader reader, Element e) {
		northWest = (GridPt) reader.readObject(e, "nw");
		northEast = (GridPt) reader.readObject(e, "ne");
		southWest = (GridPt) reader.readObject(e, "sw");
		southEast = (GridPt) reader.readObject(e, "se");

		// Marks the freshly loaded corners for a bounds rebuild and moves the timestamp forward.
		refresh();
	}

	@Override
	public void write(XsWriter writer, Element e) {
		writer.writeObject(e, "nw", northWest);
		writer.writeObject(e, "ne", northEast);
		writer.writeObject(e, "sw", southWest);
		writer.writeObject(e, "se", southEast);
	}

	@Override
	public TransformablePoint transformShape(TransformablePoint pt, ITransform transform) {
		// The shape transform, hit-test and intersection operations always throw for this grid
		// type.
		throw new RuntimeException(Translator.tr2("CUBI-1125"));
	}

	@Override
	public TransformablePoint hitTest(Point2 point2, ITransform transform, boolean editing) {
		throw new RuntimeException(Translator.tr2("CUBI-1125"));
	}

	@Override
	public TransformablePoint[] getIntersections(ITransform transform, boolean editing) {
		throw new RuntimeException(Translator.tr2("CUBI-1125"));
	}

}
