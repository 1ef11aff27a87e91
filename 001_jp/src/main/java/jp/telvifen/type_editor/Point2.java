/*
 * Point2D.Double used as an undoable, serializable value: getValue returns a copy and setValue
 * overwrites x and y in place, so holders of the point see the restored value.
 */
package jp.telvifen.type_editor;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * UndoableのためのPoint
 */
@SuppressWarnings("serial")
public class Point2 extends Point2D.Double implements Duplicable,
		Serializable {
	private static final long serialVersionUID = 0L;

	public Point2() {
		super();
	}

	public Point2(double x, double y) {
		super(x, y);
	}

	public Point2(Point2D.Double pt) {
		super(pt.x, pt.y);
	}

	public Point2(Point2D pt) {
		super(pt.getX(), pt.getY());
	}

	public String toString() {
		// Three decimals per coordinate, e.g. (1, 2.5) prints as "1.000 , 2.500".
		return String.format("%3.3f , %3.3f", x, y);
	}

	@Override
	public Point2 getValue() throws CloneException {
		return new Point2(this);
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// v must be an Point2; any other type throws ClassCastException.
		Point2 p = (Point2) v;
		this.x = p.x;
		this.y = p.y;
	}

	public Point2 lerp(Point2 p,double t){
		// A null p gives null. t is not clamped: 0 returns a copy of this, 1 a copy of p, 0.5 the
		// midpoint, and 2 a point as far beyond p as p is from this.
		if(p==null) return null;
		return new Point2(x+(p.x-x)*t , y+(p.y-y)*t );
	}

	// //////////////////////////////
	// Serializable
	// //////////////////////////////
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// Written x then y, the order readObject reads them back in.
		oos.writeDouble(x);
		oos.writeDouble(y);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		x = ois.readDouble();
		y = ois.readDouble();

	}

	// //////////////////////////////
	// / Serializable

	public Point2 copy() {
		return new Point2(this);
	}


	public Point2 copyPoint() {
		return new Point2(this);
	}

	public Point2 toPoint2() {
		return new Point2(this);
	}
}
