/*
 * Base class for base-data parts that keep two IDs, their own id and the id of the target base
 * element, and save both to XML under a version tag.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class AbstractBaseData implements IBaseData {
  /**
   * This is the part's own id: getId, getBaseData and getPartsId all return it, while
   * getBaseDataId returns targetBaseId instead.
   */
  IDa.BaseData id;

  @Override
  public IDa.BaseData getBaseDataId(){
    return targetBaseId;
  }

  @Override
  public Object getId(){
    return id;
  }

  @Override
  public IDa.BaseData getBaseData(){
    return id;
  }

  @Override
  public ID getPartsId() {
    return id;
  }

  // このBaseDataの対象Base要素のID
  IDa.BaseData targetBaseId;

  public AbstractBaseData() {
  }

  public AbstractBaseData(IDa.BaseData id, IDa.BaseData targetBaseId) {
    this.id = id;
    this.targetBaseId = targetBaseId;
  }

  // ***********************************************************************

  static final int VERSION = 1000;

  @Override
  public void read(final XsReader in, final Element e) throws XmlSerializeException  {
    id = (IDa.BaseData)in.readObject(e, "id");
    // Elements whose version reads below 1000 carry no target id, so targetBaseId keeps its prior
    // value, which is null after the no-argument constructor.
    if (in.readVersion(e) >= VERSION) {
      targetBaseId = (IDa.BaseData)in.readObject(e, "targetBaseID");
    }
  }

  @Override
  public void write(final XsWriter out, final Element e) throws XmlSerializeException  {
    out.writeVersion(e, VERSION);
    out.writeObject(e, "id", id);
    out.writeObject(e, "targetBaseID", targetBaseId);
  }

  // ***********************************************************************

  @Override
  public String toString() {
    return "BaseData : " + getBaseData();
  }

}
