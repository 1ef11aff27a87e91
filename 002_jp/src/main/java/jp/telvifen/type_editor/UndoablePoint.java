package jp.telvifen.type_editor;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;

/**
 * UndoableのためのPoint
 */
@SuppressWarnings("serial")
public class UndoablePoint extends Point2D.Double implements ValueAccessor,
		Serializable {
	private static final long serialVersionUID = 0L;

	public UndoablePoint() {
		super();
	}

	public UndoablePoint(double x, double y) {
		super(x, y);
	}

	public UndoablePoint(Point2D.Double pt) {
		super(pt.x, pt.y);
	}

	public UndoablePoint(Point2D pt) {
		super(pt.getX(), pt.getY());
	}

	public String toString() {
		return String.format("%3.3f , %3.3f", x, y);
	}

	@Override
	public UndoablePoint getValue6() throws UndoStateException {
		// Returns a new point, so later moves of this point leave the stored undo value unchanged.
		return new UndoablePoint(this);
	}

	@Override
	public void setValue(Object v) throws UndoStateException {
		// v must be an UndoablePoint; any other type throws ClassCastException.
		UndoablePoint p = (UndoablePoint) v;
		this.x = p.x;
		this.y = p.y;
	}

	public UndoablePoint lerp(UndoablePoint p,double t){
		if(p==null) return null;
		// t is not clamped: t=0 gives this point, t=1 gives p, and t=2 from (0,0) toward (1,1)
		// gives (2,2).
		return new UndoablePoint(x+(p.x-x)*t , y+(p.y-y)*t );
	}

	// //////////////////////////////
	// Serializable
	// //////////////////////////////
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// Only x then y are written; readObject must read them in the same order.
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

}
