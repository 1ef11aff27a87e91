/*
 * Describes one parameter definition: an ID, name, description and default value, able to
 * duplicate itself, serialize to XML and create a matching IParam.
 */
package jp.lanlanex.model3Dp.param;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IParamDef extends Duplicable, XsSerializable {
    public Object getValue();
    public Object duplicate();
    public IParam createParam();
    public ID.Param getId();
    
    public String getName();
    public String getDescription();
}
