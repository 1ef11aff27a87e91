/*
 * Marker interface with no members of its own; implementing it only adds XmlSerializable.
 */
package jp.lanlanex.model3Dp.param;

import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IParamDef_separatable extends XmlSerializable
{
}
