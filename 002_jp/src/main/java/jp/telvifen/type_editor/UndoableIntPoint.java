package jp.telvifen.type_editor;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;

/**
 * <p>Undo/Redoのための点オブジェクト。<br>
 * int based.</p>
 */
@SuppressWarnings("serial")
public class UndoableIntPoint extends Point implements ValueAccessor,
		Serializable {
	private static final long serialVersionUID = 0L;

	/**
	 * default constructor 0,0
	 */
	public UndoableIntPoint() {
		super();
	}

	/**
	 * copy constructor
	 * @param p
	 */
	public UndoableIntPoint(UndoableIntPoint p) {
		super(p);
	}
	/**
	 * @param x
	 * @param y
	 */
	public UndoableIntPoint(int x, int y) {
		super(x, y);
	}

	//////////////////////////////
	// Undoable
	//////////////////////////////
	@Override
	public Object getValue6() throws UndoStateException {
		// Returns a new copy, so later moves leave the stored undo value unchanged.
		return new UndoableIntPoint(this);
	}

	@Override
	public void setValue(Object v) throws UndoStateException {
		// v must be an UndoableIntPoint; a plain Point throws ClassCastException.
		UndoableIntPoint p = (UndoableIntPoint) v;
		this.x = p.x;
		this.y = p.y;
	}

	// //////////////////////////////
	// / Undoable
		//////////////////////////////

	// //////////////////////////////
	// Serializable
		//////////////////////////////
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// Only x then y are written as ints, in place of Point's default fields. readObject must
		// read them in the same order.
		oos.writeInt(x);
		oos.writeInt(y);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		x = ois.readInt();
		y = ois.readInt();
	}

	// //////////////////////////////
	// / Serializable
		//////////////////////////////

}
