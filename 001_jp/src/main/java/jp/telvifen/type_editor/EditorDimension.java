/*
 * Integer Dimension used as an undoable value: getValue returns a new EditorDimension, and
 * setValue copies width and height into this object in place, so its holders see the restored
 * size.
 */
package jp.telvifen.type_editor;

import java.awt.Dimension;
import java.io.Serializable;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * <p>Undo/Redoのためのサイズオブジェクト。<br>
 * int based.</p>
 */
@SuppressWarnings("serial")
public class EditorDimension extends Dimension implements Duplicable, Serializable {
	private static final long serialVersionUID = 0L;

	public EditorDimension() {
		super();
	}

	/**
	 * @param width
	 * @param height
	 */
	public EditorDimension(int width, int height) {
		super(width,height);
	}

	public EditorDimension(Dimension d) {
		// Copies d's width and height; d itself is not kept.
		super(d);
	}

	// //////////////////////////////
	// Undoable
	//////////////////////////////
	@Override
	public Object getValue() throws CloneException {
		// The copy is filled through setValue, so taking a snapshot and restoring one go through
		// the same field copy.
		EditorDimension copy = new EditorDimension();
		copy.setValue(this);
		return copy;
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// v must be an EditorDimension; a plain Dimension throws ClassCastException.
		EditorDimension ag = (EditorDimension) v;
		width = ag.width;
		height = ag.height;
	}

	// //////////////////////////////
	// / Undoable
	//////////////////////////////

}
