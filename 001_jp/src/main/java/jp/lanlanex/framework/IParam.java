/*
 * Duplicable, XML-serializable parameter that reports its ID$Param identifier.
 */
package jp.lanlanex.framework;

import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IParam extends Duplicable, XsSerializable {
	
	public ID$Param getParamId();
}
