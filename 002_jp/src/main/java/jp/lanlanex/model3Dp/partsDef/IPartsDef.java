/*
 * Declares a serializable part definition that exposes its IDa.PartsDef identifier.
 */
package jp.lanlanex.model3Dp.partsDef;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IPartsDef extends XsSerializable {
	IDa.PartsDef	getId();
}
