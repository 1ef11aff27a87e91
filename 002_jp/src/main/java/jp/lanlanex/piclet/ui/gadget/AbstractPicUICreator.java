/*
 * Base for the gadget UI creators. It holds a parameter id, which subclasses use as the key when
 * pushing values to their PicUIHost, and a display name. Only id and name are serialized, under
 * "id" and "name"; the transient host is neither written nor read here.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * ピクレットUIクリエータ抽象クラス
 */
public abstract class AbstractPicUICreator
    implements IPicUICreator
{
    // 識別子
    protected ID$Param id;
    // 表示名
    protected String name;
    // 作用先（非保存対象）
    protected transient PicUIHost host;


    /**
     * コンストラクタ
     */
    public AbstractPicUICreator() {}
    public AbstractPicUICreator(ID$Param id, String name)
    {
        this.id   = id;
        this.name = name;
    }


    //===============================================================
    //
    // ＜ＸＭＬシリアライズ＞
    //
    //===============================================================

    public void read(XmlReader reader, org.jdom.Element e)
        throws XmlSerializeException
    {
        // read and write use the same element names. Subclasses call these with a super element
        // taken from the reader or writer.
        id   = (ID$Param)reader.readObject(e, "id");
        name = (String)reader.readObject(e, "name");
    }

    public void write(XsWriter writer, org.jdom.Element e)
        throws XmlSerializeException
    {
        writer.writeObject(e, "id", id);
        writer.writeObject(e, "name", name);
    }
}
