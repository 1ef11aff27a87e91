/*
 * Contract for a parameter definition: id, display name, description, default value, creation of a
 * live parameter, and XML serialization.
 */
package jp.lanlanex.model3Dp.param;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.xml.serialize.XmlSerializable;

public interface IParamDef extends XmlSerializable
{
	Object getValue();
	
	IParam createParam(); 

	ID$Param getId();

	String getName();

	String getDescription();

}
