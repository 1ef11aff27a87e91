/*
 * Anything that can be reduced to a single LDColor.
 */
package jp.lanlanex.design.svg.tag;

import jp.telvifen.type_editor.LDColor;

public interface ColorSource {

	LDColor toColor();
}
