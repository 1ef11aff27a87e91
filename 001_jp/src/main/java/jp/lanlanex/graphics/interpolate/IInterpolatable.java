/*
 * Graphic values that can return an in-between instance for animation and can also be serialized.
 * getValue and setValue are declared here to throw CloneException.
 */
package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * グラフィック要素間のアニメーション変化を実行させるために必要となるインターフェース
 * 
 * 
 */
public interface IInterpolatable extends Duplicable, XsSerializable {
	
	/**
	 * 変化前のオブジェクトに対し、ｔ（０＜ｔ＜１）分変化させたインスタンスを作って返す。
	 */
	public IInterpolatable interpolate(IInterpolatable after, double t) throws InterpolateException;

	@Override
	public Object getValue() throws CloneException;

	@Override
	public void setValue(Object value) throws CloneException;
}
