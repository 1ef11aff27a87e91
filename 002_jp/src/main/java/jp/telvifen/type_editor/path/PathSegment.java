/*
 * Base for path elements: each one is an UndoablePoint holding the end point x, y, and adds z.
 * Subclasses supply a type ID and a copying clone.
 */
package jp.telvifen.type_editor.path;

import jp.telvifen.type_editor.UndoablePoint;

/**
 * パスの要素クラス。
 * 
 * 移動・直線・二次ベジェ・三次ベジェ・クローズの各要素がこれを継承する。
 *
 * 
 *
 */
public abstract class PathSegment extends UndoablePoint {

	public float z;

	// --- Constructor ---

	public PathSegment(double x, double y, double z) {
		// Values are narrowed from double to float when stored.
		this.x = (float) x;
		this.y = (float) y;
		this.z = (float) z;
	}

	/**
	 * 复制对象。
	 * 
	 */
	@Override
	public abstract Object clone();

	// --- Getter/Setter ---

	/**
	 * 返回元素的类型ID。
	 */
	public abstract int getType();
}
