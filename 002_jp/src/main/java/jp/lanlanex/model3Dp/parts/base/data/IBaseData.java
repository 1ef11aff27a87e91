/*
 * Interface for base-data parts: besides being a parts key, an identified object and
 * XML-serializable, each must expose its IDs, a reset and the 2D transform it carries.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsKey;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * BaseDataクラスが持つべきパラメータを
 * 定めたインターフェースです。
 */
public interface IBaseData extends PartsKey, Identified, XsSerializable {
  public void reset();
  
  @Override
  public Object getId();

  public IDa.BaseData getBaseData();

  @Override
  public IDa.BaseData getBaseDataId();

  /**
   * この基準点dataの持つ2次元変換を取得する。
   */
  public ITransform getTransform();
}
