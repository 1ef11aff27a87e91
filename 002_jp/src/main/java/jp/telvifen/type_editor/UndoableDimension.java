package jp.telvifen.type_editor;

import java.awt.Dimension;
import java.io.Serializable;

import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;

/**
 * <p>Undo/Redoのためのサイズオブジェクト。<br>
 * int based.</p>
 */
@SuppressWarnings("serial")
public class UndoableDimension extends Dimension implements ValueAccessor, Serializable {
	private static final long serialVersionUID = 0L;

	public UndoableDimension() {
		super();
	}

	/**
	 * @param width
	 * @param height
	 */
	public UndoableDimension(int width, int height) {
		super(width,height);
	}

	public UndoableDimension(Dimension d) {
		super(d);
	}

	// //////////////////////////////
	// Undoable
	//////////////////////////////
	@Override
	public Object getValue6() throws UndoStateException {
		// The copy is built through setValue, so snapshot and restore copy the same fields.
		UndoableDimension copy = new UndoableDimension();
		copy.setValue(this);
		return copy;
	}

	@Override
	public void setValue(Object v) throws UndoStateException {
		// v must be an UndoableDimension; a plain Dimension throws ClassCastException.
		UndoableDimension ag = (UndoableDimension) v;
		width = ag.width;
		height = ag.height;
	}

	// //////////////////////////////
	// / Undoable
	//////////////////////////////

}
