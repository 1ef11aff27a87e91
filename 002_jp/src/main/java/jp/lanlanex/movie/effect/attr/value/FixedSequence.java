/*
 * Value sequence that holds one constant: every frame, the minimum and the maximum all return
 * fixedValue. It has no keyframes and reports bounds from Integer.MIN_VALUE to Integer.MAX_VALUE.
 * setPoint replaces the constant regardless of frame, while removal, clearing and frame shifts do
 * nothing.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 固定値のフレームシーケンス<br>
 * 
 * 
 */
public class FixedSequence implements IValueSequence {
  protected double fixedValue; // 固定値

  protected transient IMvAttr attr; // これが自分はどのアトリビュートに属しているかを格納している

  @Override
  public void setAttr(IMvAttr a) {
    attr = a;
  }

  @Override
  public double getBaseValue() {
    return fixedValue;
  }

  @Override
  public void setBaseValue(double value) {
    fixedValue = value;
  }

  /**
   * コンストラクタ
   */
  public FixedSequence() {
  }

  /**
   * コンストラクタ
   * 
   * @param defVal
   *          デフォルト値
   */
  public FixedSequence(IMvAttr attr, double defVal) {
    this.attr = attr;
    fixedValue = defVal;
  }

  /**
   * Only the constant is read and written, because attr is transient; an instance that is read
   * keeps whatever attr it already had.
   */
  @Override
  public void read(XmlReader xr, Element element) throws XmlSerializeException {
    fixedValue = xr.readDouble(element, "fixedValue");
  }

  @Override
  public void write(XsWriter xw, Element element) throws XmlSerializeException {
    xw.writeDouble(element, "fixedValue", fixedValue);
  }

  @Override
  public Object getValue() throws UndoStateException {
    FixedSequence c = new FixedSequence();
    c.setValue(this);
    return c;
  }

  /**
   * 設定<br>
   */
  @Override
  public void setValue(Object obj) throws UndoStateException {
    // Copies only the constant, so the copy made by getValue has a null attr.
    FixedSequence t = (FixedSequence) obj;
    this.fixedValue = t.fixedValue;
  }

  @Override
  public double getValueAt(int tc) {
    return fixedValue;
  }

  @Override
  public int getStartIndex() {
    return Integer.MIN_VALUE;
  }

  @Override
  public int getEndIndex() {
    return Integer.MAX_VALUE;
  }

  @Override
  public int[] getFrames() {
    // Returns a new empty array on every call, since there are no keyframes.
    return new int[] {};
  }

  @Override
  public boolean containsFrame(int position) {
    return false;
  }

  @Override
  public double getMaxValue() {
    return fixedValue;
  }

  @Override
  public double getMinValue() {
    return fixedValue;
  }

  @Override
  public void refresh() {
    // 何もしない
  }

  @Override
  public void setPoint(int tc, double val) {
    // The frame is ignored: setting a point at any frame replaces the value for all frames.
    fixedValue = val;
  }

  @Override
  public void removePoint(int tc) {
    // 何もしない
  }

  @Override
  public void clear() {
    // 何もしない
  }

  @Override
  public void shiftFrames(int base, int offset) {
    // 何もしない
  }

  @Override
  public void removeFrames(int from, int to) {
    // 何もしない
  }

}
