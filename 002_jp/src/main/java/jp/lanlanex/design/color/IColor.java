/*
 * Common contract for colors: interpolatable, XML-serializable, comparable by kind, and evaluated
 * to a concrete color through a parameter resolver.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IColor extends IInterpolatable, XmlSerializable
{
boolean matchesKind( IColor a );

UndoableColor evaluate( ParamResolver irg );
}
