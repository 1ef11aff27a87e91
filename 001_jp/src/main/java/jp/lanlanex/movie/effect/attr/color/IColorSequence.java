package jp.lanlanex.movie.effect.attr.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.KeyRange;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * カラー属性用のシーケンスオブジェクトのインターフェース。
 */
public interface IColorSequence
  extends KeyRange, Duplicable, XsSerializable
{
  public LDColor colorAt(int frame);

  /**
   * Adds a key at the frame, or replaces the color of the key already there.
   */
  public void setColor(int frame, LDColor color);

  public void removeKey(int frame);

  /**
   * Returns the key frames in ascending order.
   */
  public int[] getFrames();

  public boolean hasKey(int frame);

  /**
   * {@inheritDoc}
   */
  public void normalize();

  /**
   * Sets the attribute this sequence belongs to.
   */
  public void setAttr(IMvAttr attr);

  /**
   * キー位置をシフトする。
   */
  public void shiftKeys(int start, int distance);

  /**
   * 指定範囲のキーを削除する。
   */
  public void removeRange(int start, int end);

  Object duplicate();

  void copyFrom(Object src);

  /** Duplicable: the value is a copy of this object (duplicate). */
  @Override
  public default Object getValue() throws CloneException {
    return duplicate();
  }

  /** Duplicable: takes over the content of the given copy (copyFrom). */
  @Override
  public default void setValue(Object value) throws CloneException {
    copyFrom(value);
  }
}
