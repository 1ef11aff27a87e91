/*
 * Quadratic Bezier element: one control point, plus the inherited end point x, y and depth z; its
 * type ID is 2.
 */
package jp.telvifen.type_editor.path;

import jp.telvifen.type_editor.UndoablePoint;

/**
 * 二次贝塞尔。
 * 
 *
 * 
 *
 */
public class QuadTo extends PathSegment {

	// 控制点坐标。
	public UndoablePoint control;

	// --- Constructor ---

	public QuadTo(double cx, double cy, double nx, double ny, double nz) {
		super(nx, ny, nz);
		control = new UndoablePoint((float) cx, (float) cy);
	}

	@Override
        public String toString() {
            return String.format("quad  %4.2f ,  %4.2f ,  %4.2f ,  %4.2f ", control.x, control.y, x, y);
        }

	// --- Clone ---
	@Override
	public Object clone() {
            // Creates a new control UndoablePoint from the same coordinates, so the copy does not
            // share this element's control point.
            return new QuadTo(control.x, control.y, x, y, z);
	}

	// --- Getter/Setter ---
	/**
	 * 返回元素的类型ID。
	 */
	@Override
	public int getType() {
		return 2;
	}
}
