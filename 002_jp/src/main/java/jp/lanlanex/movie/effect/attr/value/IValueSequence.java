/*
 * Contract for a numeric attribute animated over frames. It covers per-frame lookup, keyframe
 * editing by frame, the value range and keyframe listing, frame shifting and range removal.
 * Through its parent interfaces it also carries getValue and setValue and XML reading and writing.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.ISequenceBounds;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * アトリビュート：float型キーフレームアニメーション
 * 
 */
public interface IValueSequence extends ValueAccessor, ISequenceBounds,
    XmlSerializable {

  public double getValueAt(int tc);

  public void clear();

  public void setPoint(int tc, double val);

  public void removePoint(int tc);

  public double getMaxValue();

  public double getMinValue();

  public int[] getFrames();

  /**
   * 指定したポジションにキーフレームが存在するかを検索する キーフレーム単位で操作を受け付けるタイムラインUI関連のメソッド
   * 
   * @param position
   * @return boolean 存在の有無
   */
  public boolean containsFrame(int position);

  @Override
  public void refresh();

  public void setAttr(IMvAttr a);

  public void shiftFrames(int base, int offset);

  public void removeFrames(int cpStart, int cpEnd);

  public double getBaseValue();

  public void setBaseValue(double value);

}
