package jp.lanlanex.grid.paint;

import java.awt.Paint;

import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * 補間・変形・xml保存が可能な塗り。
 */
public interface IPaintXs
		extends XsSerializable, IInterpolatable, TransformOwner
{
	/**
	 * パラメータに応じたPaintを返す。
	 */
	public Paint getPaint(ParamResolver param);

}
