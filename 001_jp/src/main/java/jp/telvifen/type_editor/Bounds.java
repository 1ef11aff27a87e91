/*
 * Rectangle2D.Double used as an undoable, serializable value: getValue hands out a copy and
 * setValue overwrites this object's four fields in place, so anyone holding the object sees the
 * restored value. It also grows a rectangle to include points, merges two rectangles into a third
 * and rounds outward to an integer LDRect. Its own serialization stores x, y, width and height as
 * four doubles.
 */
package jp.telvifen.type_editor;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * <p>
 * UndoableToolsようの四角形。
 * </p>
 */
@SuppressWarnings("serial")
public class Bounds extends Rectangle2D.Double implements
		Duplicable, Serializable {
	private static final long serialVersionUID = 0L;

	public Bounds() {
		super();
	}
	/**
	 * Copies r's frame values; r itself is not kept.
	 */
	public Bounds(Rectangle2D r)
	{
		setRect(r);
	}
	public Bounds(double aX, double aY, double aW, double aH) {
		super(aX, aY, aW, aH);
	}

	/**
	 * Grows the rectangle in place so pt lies inside it; on each axis only the side that pt lies
	 * beyond moves. Example: (0,0,2,2) with pt (3,-1) becomes (0,-1,3,3). A new Bounds() starts as
	 * the empty box at the origin, so growing it keeps (0,0) inside; the static include with a
	 * null b starts at the point instead.
	 */
	public void includePoint(Point2 pt) {
		{
			double vx0 = x;
			double vx1 = x + width;
			double ptx = pt.x;
			if (ptx < vx0) {
				vx0 = ptx;
			} else if (ptx > vx1) {
				vx1 = ptx;
			}
			x = vx0;
			width = vx1 - vx0;
		}
		{
			double vy0 = y;
			double vy1 = y + height;
			double pty = pt.y;
			if (pty < vy0) {
				vy0 = pty;
			} else if (pty > vy1) {
				vy1 = pty;
			}
			y = vy0;
			height = vy1 - vy0;
		}
	}
	/**
	 * 2つの四角をまとめる。
	 * 
	 * @param a
	 * @param b
	 * @param newRect 結果の格納先
	 */
	static public void unionInto(Bounds a, Bounds b,
			Bounds newRect) {
		{
			// Each axis reads a and b fully before writing newRect, so newRect may be a or b
			// itself. Example: a (0,0,2,2) and b (1,-1,3,1) give x 0..4 and y -1..2, that is
			// (0,-1,4,3).
			double x0 = a.x;
			double x1 = b.x;
			double x2 = a.x + a.width;
			double x3 = b.x + b.width;
			x0 = x0 < x1 ? x0 : x1;
			x2 = x2 > x3 ? x2 : x3;
			newRect.x = x0;
			newRect.width = x2 - x0;
		}
		{
			double y0 = a.y;
			double y1 = b.y;
			double y2 = a.y + a.height;
			double y3 = b.y + b.height;
			y0 = y0 < y1 ? y0 : y1;
			y2 = y2 > y3 ? y2 : y3;
			newRect.y = y0;
			newRect.height = y2 - y0;
		}
	}

	// //////////////////////////////
	// Undoable
	// //////////////////////////////
	@Override
	public Object getValue() throws CloneException {
		return new Bounds(this);
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// Any value other than a Bounds throws ClassCastException here.
		Bounds u = (Bounds) v;
		x = u.x;
		y = u.y;
		width = u.width;
		height = u.height;
	}

	// //////////////////////////////
	// / Undoable
	// //////////////////////////////
	// //////////////////////////////
	// Serializable
	// //////////////////////////////
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// readObject reads the same four doubles in the same order; changing the order on one side
		// only makes data written earlier read back wrongly.
		oos.writeDouble(x);
		oos.writeDouble(y);
		oos.writeDouble(width);
		oos.writeDouble(height);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		x = ois.readDouble();
		y = ois.readDouble();
		width = ois.readDouble();
		height = ois.readDouble();
	}

	// //////////////////////////////
	// / Serializable

	/**
	 * 丸め込みinteger rect.
	 */
	public LDRect toIntRect() {
		// The origin is rounded down and the far edge rounded up. For example, (1.5, 2.2, 3.0,
		// 1.0) gives x 1..5 and y 2..4, so the result is (1,2,4,2). For negative coordinates the
		// origin moves down, e.g. -1.5 becomes -2.
		int x0 = (int) Math.floor(x);
		int y0 = (int) Math.floor(y);
		int x1 = (int) Math.ceil(x + width);
		int y1 = (int) Math.ceil(y + height);
		return new LDRect(x0, y0, x1 - x0, y1 - y0);
	}

	public void include(Point2 pt) {
		includePoint(pt);
	}

	/**
	 * Returns b grown to contain (px, py); a null b gives a new empty rectangle at the point.
	 */
	static public Bounds include(Bounds b, double px, double py) {
		if (b == null) {
			return new Bounds(px, py, 0, 0);
		}
		// Rectangle2D.add grows b in place, so the caller's rectangle changes and the same object
		// is returned.
		b.add(px, py);
		return b;
	}

	static public void intersection(Bounds a, Bounds b, Bounds dst) {
		Rectangle2D.intersect(a, b, dst);
	}

	public LDRect toRect() {
		return toIntRect();
	}

	public LDRect toLDRect() {
		return toIntRect();
	}

	public Bounds copy() {
		return new Bounds(this);
	}

	public Bounds duplicate() {
		return copy();
	}
}
