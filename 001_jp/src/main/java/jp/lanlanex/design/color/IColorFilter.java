/*
 * Transforms a resolved colour into another; filters also interpolate and serialize like colours.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IColorFilter extends IInterpolatable, XsSerializable {

	LDColor apply(LDColor color);
	
}
