/*
 * Holds a Font together with a parameter id as an undoable variable: getValue returns a snapshot
 * copy and setValue copies a snapshot back, while setFont also notifies listeners through
 * fireChange. read and write store the id and the font under a version attribute, and every change
 * of value stamps modifiedTime with the current time.
 */
package jp.lanlanex.framework.param;

import java.awt.Font;

import jp.lanlanex.framework.AbstractVarParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class FontVar
  extends AbstractVarParam
{

  protected Font font;
  protected ID.Param paramId;
  protected long modifiedTime = 0;

  /**
   * Numbers each instance in creation order from the shared static counter; it is transient and
   * only shown by toString.
   */
  transient int instanceNo;
  static transient int instanceCount = 0;

  public FontVar() {
    this(null, null);
  }
  public FontVar(Font font) {
    this(null, font);
  }
  public FontVar(ID.Param paramId, Font font) {
    this.paramId = paramId;
    this.font = font;
    instanceNo = instanceCount++;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// undo state

  @Override
  public Object getValue()
    throws CloneException
  {
    // The copy gets its own instanceNo and a fresh timestamp, but refers to the same Font and id
    // objects.
    FontVar newObj = new FontVar();
    newObj.setValue(this);
    return newObj;
  }

  @Override
  public void setValue(Object argState)
    throws CloneException
  {
    FontVar state = (FontVar)argState;
    // Assigns fields directly instead of calling setFont, so restoring a snapshot fires no change
    // event.
    font = state.font;
    paramId = state.paramId;
    updateTimestamp();
  }

  ////////////////////////////////////////////////////////////////////////////
  //// param id

  @Override
  public ID.Param getParamId() {
    return paramId;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// XML

  static final int VERSION_1001 = 1001;

  /**
   * 要素を読み込みこのオブジェクトに値を設定する 。
   *
   * @param xr XsReader
   * @param elem 対象要素
   * @throws XmlSerializeException 要素の内容が不適切な場合に発生
   */
  @Override
  public void read(
    XsReader xr,
    Element   elem
  )
    throws XmlSerializeException
  {
    int version = xr.readVersion(elem);

    // Elements written before version 1001 carry no id, so paramId is then left as it was.
    if (version >= VERSION_1001) {
      paramId = (ID.Param)xr.readObject(elem, ATTR_PARAM);
    }

    font = (Font)xr.readObject(elem, ATTR_FONT);

    updateTimestamp();
  }

  /**
   * このオブジェクトが持つ値を <code>elem</code> に設定する。
   *
   * @param xw XsWriter
   * @param elem 値を保存する要素
   */
  @Override
  public void write(
    XsWriter xw,
    Element  elem
  )
    throws XmlSerializeException
  {
    // Always writes version 1001, so read takes the id branch for anything this method produced.
    xw.writeVersion(elem, VERSION_1001);

    xw.writeObject(elem, ATTR_PARAM, paramId);

    xw.writeObject(elem, ATTR_FONT, font);
  }

  ////////////////////////////////////////////////////////////////////////////
  //// font property
  public Font getFont() {
    return font;
  }
  public void setFont(Font argFont) {
    Font oldValue = font;
    font = argFont;
    updateTimestamp();
    // Listeners receive the previous and the new font after the timestamp has been updated.
    fireChange(oldValue, argFont);
  }

  ////////////////////////////////////////////////////////////////////////////
  //// 汎用
  @Override
  public String toString() {
    return ""+paramId + " / " + font +" (instanceNo :" + instanceNo + ")";
  }

  public void updateTimestamp(){
    modifiedTime = System.currentTimeMillis();
  }

  public long getModifiedTime(){
    return modifiedTime;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// const

  //// attr
  final static String ATTR_PARAM  = "id";
  final static String ATTR_FONT  = "font";

}
