/*
 * Connector gadget that stores only a target parameter id besides the base id and name. read and
 * write handle it under "target" after handling the base fields in the super element.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * コネクタ用ＵＩ
 */
public class PicUIPipe extends AbstractPicUICreator
{
    // コネクタのパラメータＩＤ
    ID$Param target;


    //===============================================================
    //
    // ＜ＸＭＬシリアライズ＞
    //
    //===============================================================

    public void read(XmlReader reader, org.jdom.Element e)
        throws XmlSerializeException
    {
        super.read(reader, reader.getSuperElement(e));
        // No host calls happen here; target is only persisted.
        target = (ID$Param)reader.readObject(e, "target");
    }

    public void write(XsWriter writer, org.jdom.Element e)
        throws XmlSerializeException
    {
        super.write(writer, writer.addSuperElement(e));
        writer.writeObject(e, "target", target);
    }
}
