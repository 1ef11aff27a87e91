package jp.lanlanex.model3Dp.param;

import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * Marker for parameter definitions that can be stored separately.
 */
public interface IParamDef_separatable extends XsSerializable {
}
