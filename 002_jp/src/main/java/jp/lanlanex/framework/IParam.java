package jp.lanlanex.framework;

import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * パラメータの抽象用インタフェースです.
 * 
 */
public interface IParam extends XmlSerializable, ValueAccessor {
	/**
	 * このパラメータの種類IDを返します。
	 */
	ID.Param getParam() ;
}
