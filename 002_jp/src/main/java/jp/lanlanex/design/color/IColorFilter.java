/*
 * Contract for interpolatable, XML-serializable filters that derive a new color from a base color.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IColorFilter extends IInterpolatable, XmlSerializable
{
UndoableColor apply( UndoableColor baseColor );
}
