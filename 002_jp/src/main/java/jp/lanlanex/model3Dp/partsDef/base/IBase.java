package jp.lanlanex.model3Dp.partsDef.base;

import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * <h2>BaseDef のベースデータ（抽象）
 */
public interface IBase extends XsSerializable {
}
