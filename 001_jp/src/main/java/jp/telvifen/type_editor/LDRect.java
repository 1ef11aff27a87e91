/*
 * Integer rectangle used as an undoable value: getValue returns a separate copy and setValue
 * overwrites this object in place with another Rectangle's bounds.
 */
package jp.telvifen.type_editor;

import java.awt.Rectangle;
import java.io.Serializable;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * <p>
 * UndoableTools用の整数の四角形 (Bounds.toIntRect の結果)。
 * </p>
 */
@SuppressWarnings("serial")
public class LDRect extends Rectangle implements Duplicable, Serializable {
	private static final long serialVersionUID = 0L;

	public LDRect() {
		super();
	}

	public LDRect(Rectangle r) {
		super(r);
	}

	public LDRect(int aX, int aY, int aW, int aH) {
		super(aX, aY, aW, aH);
	}

	@Override
	public Object getValue() throws CloneException {
		return new LDRect(this);
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// v must be a Rectangle; any other type throws ClassCastException.
		setBounds((Rectangle) v);
	}

	/**
	 * Builds the same independent copy as getValue, but typed as LDRect.
	 */
	public LDRect copy() {
		return new LDRect(this);
	}

	public LDRect duplicate() {
		return copy();
	}
}
