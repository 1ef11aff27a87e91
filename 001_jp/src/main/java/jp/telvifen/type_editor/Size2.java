/*
 * Holds a double-precision width and height that can be snapshotted and restored for undo.
 * getValue builds a fresh Size2 and fills it through setValue, so both directions copy the same
 * two fields.
 */
package jp.telvifen.type_editor;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;

@SuppressWarnings("serial")
public class Size2 extends Dimension2D implements Duplicable,
		Serializable {
	private static final long serialVersionUID = 0L;
	/**
	 * Before setSize or setValue is called, both fields keep Java's default of 0.0.
	 */
	double width;
	double height;

	/**
	 * @see java.awt.geom.Dimension2D#getHeight()
	 */
	@Override
	public double getHeight() {
		return height;
	}

	/**
	 * @see java.awt.geom.Dimension2D#getWidth()
	 */
	@Override
	public double getWidth() {
		return width;
	}

	/**
	 * @see java.awt.geom.Dimension2D#setSize(double, double)
	 */
	@Override
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	//////////////////////////////
	// Undoable
	//////////////////////////////
	@Override
	public Object getValue() throws CloneException {
		Size2 copy = new Size2();
		copy.setValue(this);
		return copy;
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// v must be an Size2; any other Dimension2D throws ClassCastException.
		Size2 ag = (Size2) v;
		width = ag.width;
		height = ag.height;
	}

	// //////////////////////////////
	// / Undoable
	//////////////////////////////

	public String toString() {
		// For example, a width of 2.0 and a height of 3.5 print as "LDSizeF( 2.0 , 3.5 )".
		return "LDSizeF( " + width + " , " + height + " )";
	}
}
