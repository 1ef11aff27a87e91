/*
 * A minimal setting with one int field, written to and read from an XML element under the name
 * dummyValue.
 */
package jp.lanlanex.ui.settingDialog;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class XxxSetting
  extends  AbstractSetting
{
  /**
   * The key is the class name plus a suffix. settingFile would turn the dots of the package name
   * into folders.
   */
  private final static String  settingKey = XxxSetting.class.getName() + "_Xxx_setting";
  private int  dummyValue = 555;
  
  protected XxxSetting()
  {
    
  }
  

  @Override
  public void  write(XsWriter w, Element e) throws XmlSerializeException
  {
    w.writeInt(e, "dummyValue", dummyValue);
  }

  
  @Override
  public void  read(XsReader r, Element e) throws XmlSerializeException
  {
    // read must use the same name as write for the value to round-trip.
    dummyValue = r.readInt(e, "dummyValue");
  }
}
