/*
 * Declares one accessor returning an UndoableRectangle through getTransform.
 */
package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.UndoableRectangle;

public interface Transformable {
	public UndoableRectangle getTransform();
}
