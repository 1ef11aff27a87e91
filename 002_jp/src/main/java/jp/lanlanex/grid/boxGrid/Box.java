/*
 * Represents one quadrilateral cell by its corner points nw, ne, sw and se, and maps between
 * global coordinates and local (u,v) ratios in 0..1. The bounding rectangle is cached in shape and
 * rebuilt lazily while dirty is set; reset marks it stale and stamps the time that isActive
 * compares against. It also interpolates corner by corner, takes undo snapshots through getValue
 * and setValue, and reads and writes the four corners as XML; the handle-editing methods throw.
 */
package jp.lanlanex.grid.boxGrid;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.edit.AbstractEditable;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.Interpolator;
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

public class Box extends AbstractGrid implements IGrid {
	/**
	 * Corners are held by reference; createBoxes gives adjacent boxes the same point objects, so
	 * moving one moves both, and each affected box needs reset to refresh its bounds.
	 */
	UndoablePoint nw, ne, sw, se;

	/**
	 * The field is final, so getTransform returns this same rectangle object on every call.
	 */
	final transient UndoableRectangle shape = new UndoableRectangle(); // bounds
																		// of
																		// quad
	transient boolean dirty = true;

	/**
	 * Stays 0 until reset runs; read does not set it.
	 */
	long timestamp;

	public Box() {
	}

	public Box(UndoablePoint nw, UndoablePoint ne, UndoablePoint sw, UndoablePoint se) {
		this.nw = nw;
		this.ne = ne;
		this.sw = sw;
		this.se = se;
	}

	private void updateShape() {
		ShapeGeometry.fillBounds(nw, ne, sw, se, shape);
		dirty = false;
	}

	/**
	 * BoxGridの中の一ブロックの点の位置からBoxの中の比率(0～1)を算出する。
	 */
	@Override
	public double[] toLocal(double u, double v, double[] out) {
		if (dirty)
			updateShape();
		// Rejects points outside the bounding rectangle first; the null result tells
		// BoxGrid.findInBoxes to try the next cell.
		if (!shape.contains(u, v)){
			return null;
		}
		return GridInterpolation.localInQuad(u, v, nw, ne, sw, se, out);
	}

	// / グリッド上の点からグローバル座標を求める。 u,v should be in [0 1].
	@Override
	public double[] toGlobal(double u, double v, double[] out) {
		// The quad is split along the ne–sw diagonal into two triangles; e.g. u = v = 0.25 gives
		// nw + 0.25(ne − nw) + 0.25(sw − nw), and on u + v = 1 both formulas give u·ne + (1 −
		// u)·sw, so the mapping is continuous there.
		if (u + v <= 1) {
			out[0] = nw.x + (ne.x - nw.x) * u + (sw.x - nw.x) * v;
			out[1] = nw.y + (ne.y - nw.y) * u + (sw.y - nw.y) * v;
		} else {
			// Mirrors the parameters so se becomes the origin; e.g. u = 0.75, v = 0.5 becomes 0.25
			// along se→sw and 0.5 along se→ne, and u = v = 1 lands on se.
			u = 1 - u;
			v = 1 - v;
			out[0] = se.x + (sw.x - se.x) * u + (ne.x - se.x) * v;
			out[1] = se.y + (sw.y - se.y) * u + (ne.y - se.y) * v;
		}
		return out;
	}

	// / このグリッドの外接四角形を求める。
	@Override
	public UndoableRectangle getTransform() {
		if (dirty)
			updateShape();
		return shape;
	}

	@Override
	public void reset() {
		dirty = true;
		timestamp = System.currentTimeMillis();
	}

	@Override
	public boolean isActive(long timestamp) {
		// Strictly later only: a box reset in the same millisecond as the given timestamp is not
		// active.
		if (this.timestamp > timestamp) return true;
		return false;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t)
	throws CannotInterpolateException
	{
		if (other instanceof Box) {
			Box o1 = this;
			Box o2 = (Box) other;
			// A box at t between two boxes has each corner interpolated separately.
			return new Box(Interpolator.interpolatePoint(o1.nw, o2.nw, t, null),
					Interpolator.interpolatePoint(o1.ne, o2.ne, t, null),
					Interpolator.interpolatePoint(o1.sw, o2.sw, t, null),
					Interpolator.interpolatePoint(o1.se, o2.se, t, null));
		}
		throw new CannotInterpolateException(CubismText.getText("CUBI-1123") + this
				+ " / " + other);
	}

	@Override
	public Object getValue() throws UndoStateException {
		// The snapshot is a new Box, so it starts dirty with timestamp 0.
		return new Box(ShapeGeometry.cloneOrNull(nw), ShapeGeometry.cloneOrNull(ne),
				ShapeGeometry.cloneOrNull(sw), ShapeGeometry.cloneOrNull(se));
	}

	@Override
	public void setValue(Object obj) throws UndoStateException {
		Box value = (Box) obj;
		nw = ShapeGeometry.cloneOrNull(value.nw);
		ne = ShapeGeometry.cloneOrNull(value.ne);
		sw = ShapeGeometry.cloneOrNull(value.sw);
		se = ShapeGeometry.cloneOrNull(value.se);
		// reset makes the bounds rebuild on next use and marks the box active for later
		// timestamps.
		reset();
	}

	@Override
	public void read(XmlReader r, Element er) throws XmlSerializeException {
		nw = (UndoablePoint) r.readObject(er, "nw");
		ne = (UndoablePoint) r.readObject(er, "ne");
		sw = (UndoablePoint) r.readObject(er, "sw");
		se = (UndoablePoint) r.readObject(er, "se");
		// Bounds are computed at once here instead of through reset, so timestamp is left
		// unchanged.
		updateShape();
	}

	@Override
	public void write(XsWriter w, Element ew) throws XmlSerializeException {
		w.writeObject(ew, "nw", nw);
		w.writeObject(ew, "ne", ne);
		w.writeObject(ew, "sw", sw);
		w.writeObject(ew, "se", se);
	}

	@Override
	public AbstractEditable transformHandle(AbstractEditable src,
			ITransform ts) throws TransformException {
		// Boxes have no editable handles; all three editing methods always throw.
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}

	@Override
	public AbstractEditable hitTest(UndoablePoint p1,
			ITransform ts, boolean need_hide) throws TransformException {
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}

	@Override
	public AbstractEditable[] hitTestAll(ITransform ts, boolean need_hide)
	throws TransformException {
		throw new RuntimeException(CubismText.getText("CUBI-1125"));
	}
}
