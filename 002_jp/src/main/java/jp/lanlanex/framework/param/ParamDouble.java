/*
 * Holds a single double parameter with a parameter id and optional min and max bounds, which
 * default to negative and positive infinity. It makes undo snapshots as new instances,
 * interpolates linearly toward another ParamDouble, and reads and writes XML under a version
 * attribute. The bounds are carried through copying, interpolation and serialization, and value is
 * stored as given without being checked against them.
 */
package jp.lanlanex.framework.param;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ParamDouble
  implements IDoubleParam
  , IInterpolatable
{
  private double value;
  private ID$Param paramId;

  private double minValue = Double.NEGATIVE_INFINITY;
  private double maxValue = Double.POSITIVE_INFINITY;

  public ParamDouble() {
  }

  public ParamDouble(ID$Param id, double value) {
    this.paramId = id;
    this.value = value;
  }

  public ParamDouble(
    ID$Param id, double value,
    double minValue, double maxValue
  ) {
    this.paramId = id;
    this.value = value;
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// param id / value
  @Override
  public ID$Param getParam() {
    return paramId;
  }
  @Override
  public double getValue(int index) {
    return value;
  }

  /**
   * index 0 の値を Double で返す。
   * @throws RuntimeException index が 0 以外の場合。未実装
   */
  public Object boxValue(int index) {
    switch (index) {
      case 0:
        return new Double(value);
      default:
        throw new RuntimeException("Not Implemented");
    }
  }
  public double getValue2() {
    return value;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// undo state
  @Override
  public Object getUndoState()
    throws UndoStateException
  {
    // The snapshot is a separate object, so later changes to this one do not alter it.
    return new ParamDouble(paramId, value, minValue, maxValue);
  }

  @Override
  public void setUndoState(Object argState)
    throws UndoStateException
  {
    ParamDouble state = (ParamDouble)argState;

    paramId = state.paramId;
    value = state.value;
    minValue = state.minValue;
    maxValue = state.maxValue;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// IInterpolatable
  @Override
  public IInterpolatable interpolate(
    IInterpolatable target, double p
  )
    throws CannotInterpolateException
  {
    // Throws ClassCastException when the target is another kind of IInterpolatable.
    ParamDouble tgt = (ParamDouble)target;
    ParamDouble pd = new ParamDouble();
    pd.paramId = this.paramId;
    // Linear blend where p = 0 gives this value and p = 1 the target's: from 10 toward 20 with p =
    // 0.25 gives 10 + 10 * 0.25 = 12.5. The id is taken from this side only.
    pd.value = this.value + (tgt.value - this.value) * p;

    // Equal bounds are copied unchanged because the blend would give NaN for two equal infinities:
    // -Infinity + (-Infinity - -Infinity) * p is NaN.
    pd.minValue = (tgt.minValue == this.minValue) ? this.minValue
      : this.minValue + (tgt.minValue - this.minValue) * p;
    pd.maxValue = (tgt.maxValue == this.maxValue) ? this.maxValue
      : this.maxValue + (tgt.maxValue - this.maxValue) * p;
    return pd;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// XML
  /**
   * 要素を読み込みこのオブジェクトに値を設定する 。
   *
   * @param xr XmlReader
   * @param elem 対象要素
   * @throws XmlSerializeException 要素の異常時
   */
  @Override
  public void read(XmlReader xr, Element elem)
    throws XmlSerializeException
  {
    final int ver = xr.parseVersion(elem) ;
    this.value = xr.readDouble(elem, ATTR_VALUE);
    paramId = (ID$Param) xr.readObject(elem, ATTR_PARAM );

    // Elements older than version 1000 have no bounds, so min and max keep their current values,
    // which are infinite on a fresh instance.
    if (ver >= VERSION_1000) {
      this.minValue  = xr.readDouble(elem, ATTR_MIN);
      this.maxValue  = xr.readDouble(elem, ATTR_MAX);
    }

  }

  @Override
  public void write(XsWriter xw, Element elem)
    throws XmlSerializeException
  {
    xw.setVersionAttribute( elem, VERSION_1000);
    xw.writeDouble( elem, ATTR_VALUE, this.value);
    xw.writeObject( elem, ATTR_PARAM, this.paramId);

    // Bounds are written even when infinite, since write always declares version 1000 and read
    // then expects them.
    xw.writeDouble( elem, ATTR_MIN, minValue);
    xw.writeDouble( elem, ATTR_MAX, maxValue);

  }

  public double getMaxValue(){
    return maxValue;
  }
  public double getMinValue(){
    return minValue;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// 汎用
  @Override
  public String toString() {
    return "" + value;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// 定数
  final static int VERSION_1000 = 1000;

  // attr
  final static String ATTR_VALUE = "val";
  final static String ATTR_MIN = "min";
  final static String ATTR_MAX = "max";
  final static String ATTR_PARAM = "id";

}
