package jp.lanlanex.framework;

import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * パラメータの抽象用インタフェースです.
 * 
 */
public interface IParam extends XsSerializable, Duplicable {
	/**
	 * このパラメータの種類IDを返します。
	 */
	ID.Param getParamId() ;
}
