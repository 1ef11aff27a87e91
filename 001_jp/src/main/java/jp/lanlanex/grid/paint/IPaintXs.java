/*
 * A paint description that can be interpolated, transformed and XML-serialized, and that yields an
 * AWT paint for a given parameter lookup.
 */
package jp.lanlanex.grid.paint;

import java.awt.Paint;

import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IPaintXs extends IInterpolatable,TransformVisitor,XsSerializable{
	Paint paintFor(ParamLookup caller);
}
