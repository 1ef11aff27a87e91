package jp.lanlanex.graphics.image;

import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * 画像管理インタフェース
 *
 */
public interface IImage
  extends XmlSerializable
  {
  }
