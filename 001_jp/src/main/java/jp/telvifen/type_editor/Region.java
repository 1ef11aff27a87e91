/*
 * An integer point that undo/redo code can snapshot and restore. getValue hands out an independent
 * copy of the coordinates, and setValue copies them back into this instance. When serialized, it
 * writes only its two ints.
 */
package jp.telvifen.type_editor;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * <p>Undo/Redoのための点オブジェクト。<br>
 * int based.</p>
 */
@SuppressWarnings("serial")
public class Region extends Point implements Duplicable,
		Serializable {
	private static final long serialVersionUID = 0L;

	/**
	 * default constructor 0,0
	 */
	public Region() {
		super();
	}

	/**
	 * copy constructor
	 * @param p
	 */
	public Region(Region p) {
		super(p);
	}
	/**
	 * @param x
	 * @param y
	 */
	public Region(int x, int y) {
		super(x, y);
	}

	//////////////////////////////
	// Undoable
	//////////////////////////////
	@Override
	public Object getValue() throws CloneException {
		// A new Region is returned rather than this, so later moves of this point leave a saved
		// undo state unchanged.
		return new Region(this);
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// v must be an Region; a plain Point throws ClassCastException.
		Region p = (Region) v;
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
		// Only x and then y are written, and readObject must read them back in this same order.
		oos.writeInt(x);
		oos.writeInt(y);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		// The order matches writeObject, first x and then y, so a reordering on either side would
		// swap the coordinates.
		x = ois.readInt();
		y = ois.readInt();
	}

	// //////////////////////////////
	// / Serializable
		//////////////////////////////

}
