package jp.lanlanex.design.svg.tag;

import jp.telvifen.type_editor.UndoableColor;

/**
 * Anything that can be reduced to a single color.
 */
public interface ColorSource {

	UndoableColor toColor();
}
