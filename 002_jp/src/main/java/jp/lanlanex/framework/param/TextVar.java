/*
 * Holds a String together with a parameter id as an undoable variable: getValue hands out a copy,
 * and setValue restores from one through setText, so restoring notifies listeners. read and write
 * keep the id and the text under a version attribute, and every change of value stamps
 * modifiedTime with the current time.
 */
package jp.lanlanex.framework.param;

import jp.lanlanex.framework.AbstractVarParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextVar
  extends AbstractVarParam
{

  protected String text;
  protected ID.Param paramId;
  protected long modifiedTime = 0;

  /**
   * Numbered in creation order from the shared static counter; it is transient and shown only by
   * toString.
   */
  transient int instanceNo;
  static transient int instanceCount = 0;

  public TextVar() {
    this(null, null);
  }
  public TextVar(String text) {
    this(null, text);
  }
  public TextVar(ID.Param paramId, String text) {
    this.paramId = paramId;
    this.text = text;
    instanceNo = instanceCount++;
  }

  ////////////////////////////////////////////////////////////////////////////
  //// undo state

  @Override
  public Object getValue()
    throws CloneException
  {
    // Built through setValue, so the fresh copy fires a change event as it is filled.
    TextVar newObj = new TextVar();
    newObj.setValue(this);
    return newObj;
  }

  @Override
  public void setValue(Object argState)
    throws CloneException
  {
    TextVar state = (TextVar)argState;
    paramId = state.paramId;
    // Unlike FontVar.setValue, this goes through setText, so the timestamp updates and fireChange
    // reports the old and the restored text.
    setText(state.text);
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
    // Before version 1001 no id was written, so paramId stays as it was.
    if (version >= VERSION_1001) {
      paramId = (ID.Param)xr.readObject(elem, ATTR_PARAM);
    }
    // Sets the field directly, so loading updates the timestamp without firing a change.
    text = (String)xr.readObject(elem, ATTR_TEXT);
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
    // Always version 1001, which makes read take the id branch for anything this method wrote.
    xw.writeVersion(elem, VERSION_1001);
    xw.writeObject(elem, ATTR_PARAM, paramId);
    xw.writeObject(elem, ATTR_TEXT, text);
  }

  ////////////////////////////////////////////////////////////////////////////
  //// text property
  public String getText() {
    return text;
  }
  public void setText(String argText) {
    String oldValue = text;
    text = argText;
    updateTimestamp();
    // fireChange is called even when the new text equals the old one.
    fireChange(oldValue, argText);
  }

  ////////////////////////////////////////////////////////////////////////////
  //// 汎用
  @Override
  public String toString() {
    return ""+paramId + " / " + text +" (instanceNo :" + instanceNo + ")";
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
  final static String ATTR_TEXT  = "text";

}
