/*
 * Groups these types under XsSerializable without adding any methods.
 */
package jp.lanlanex.model3Dp.partsDef.base;

import jp.lanlanex.xml.serialize.XsSerializable;

public interface IBase
	extends XsSerializable
{
}
