package jp.lanlanex.design.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * Color that resolves to an LDColor, interpolates and serializes.
 */
public interface IColor extends IInterpolatable, XsSerializable {
	LDColor resolve(ParamLookup lookup);
	/**
	 * Compares class and, where present, the id.
	 */
	public boolean isSameKind(IColor c);

	/**
	 * Same colour: same kind (for parameter colours, the same id). ColorXs also compares its value.
	 */
	public default boolean isSameColor(IColor c) {
		return c != null && isSameKind(c);
	}
}
