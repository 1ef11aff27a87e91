/*
 * Single test that decides whether a click target, at a given point under a given transform, is
 * accepted.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.framework.event.ClickTarget;

public interface DrawDataFilter {
	public boolean accepts( ClickTarget t, UndoablePoint p, UndoableTransform transform  );
}
