package jp.lanlanex.model3Dp.partsDef;

import jp.lanlanex.model3Dp.IBaseData2;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * Part definition that serializes to XML and exposes its id.
 */
public interface IPartsDef extends XmlSerializable {
	IBaseData2.PartsDef	getId();
}
