/*
 * Cubic Bezier element: two control points, the inherited end point x, y with depth z, and a
 * smooth flag. Its type ID is 3.
 */
package jp.telvifen.type_editor.path;

import jp.telvifen.type_editor.UndoablePoint;

public class CubicTo extends PathSegment {

	/** 第一个控制点。 */
	public UndoablePoint control1;

	/** 第二个控制点。 */
	public UndoablePoint control2;

	/** 平滑模式。 */
	public boolean smooth = false;

	// --- Constructor ---

	public CubicTo(double cx1, double cy1, double cx2, double cy2, double nx, double ny, double nz, boolean _smooth) {
		super(nx, ny, nz);
		control1 = new UndoablePoint((float) cx1, (float) cy1);
		control2 = new UndoablePoint((float) cx2, (float) cy2);
		smooth = _smooth;
	}
        
        /**
         * This seven-argument form always sets smooth to true, while the eight-argument form lets
         * the caller choose.
         */
        public CubicTo(double cx1, double cy1, double cx2, double cy2, double nx, double ny, double nz) {
		super(nx, ny, nz);
		control1 = new UndoablePoint((float) cx1, (float) cy1);
		control2 = new UndoablePoint((float) cx2, (float) cy2);
		smooth = true;
	}

	@Override
        public String toString() {
            // Prints both control points and the end point to two decimals; z and smooth are not
            // shown.
            return String.format("curve %4.2f ,  %4.2f ,  %4.2f ,  %4.2f ,  %4.2f ,  %4.2f", 
					control1.x, control1.y, control2.x, control2.y, x, y);
        }

	// --- Clone ---
	@Override
	public Object clone() {
            // The copy gets new UndoablePoint control points built from the same coordinates, so
            // editing the copy leaves this element's control points unchanged.
            return new CubicTo(control1.x, control1.y, control2.x, control2.y, x, y, z, this.smooth);
	}

	// --- Getter/Setter ---

	/**
	 * 返回元素的类型ID。
	 */
	@Override
	public int getType() {
            return 3;
	}
}
