/*
 * Font gadget. read builds a FontProperty from the stored font and, for version 1001 or later,
 * links an optional sample-text parameter. write always stamps version 1001 and writes both
 * fields. Font changes go to the host under id and mark it modified. Once a sample id is set, the
 * property gets a supplier that fetches that parameter's current value from the host each time it
 * is asked.
 */
package jp.lanlanex.piclet.ui.gadget;

import java.awt.Font;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.property.FontProperty;
import jp.lanlanex.framework.property.ValueSupplier;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * フォント用ＵＩ
 */
public class PicUIFont extends AbstractPicUICreator
{
    // ＜フィールド＞

    // フォントウィジェットプロパティ
    FontProperty fontProperty;
    // テキストサンプルのパラメータＩＤ
    ID$Param sampleTextId = null;


    /**
     * フォントプロパティの初期化
     */
    private void initFontProperty(Font font)
    {
        fontProperty = new FontProperty(
            name, font, null, new ValueListener()
            {
                public void valueChanged(ValueEvent evt)
                {
                    host.setValue(id, evt.getValue());
                    host.setModified(true);
                }
            });
    }


    //===============================================================
    //
    // ＜フェイス＞
    //
    //===============================================================

    /**
     * サンプルとなるテキストのＩＤを登録する
     */
    public void setSampleText(ID$Param sampleID)
    {
        // fontProperty must already exist, so this only works after initFontProperty; read keeps
        // that order.
        this.sampleTextId = sampleID;
        fontProperty.setSupplier(new ValueSupplier()
        {
            public Object get() throws Exception
            {
                // ＩＤから文字列を取得し、それをサンプルテキストに設定する
                return host.getValue(sampleTextId);
            }
        });
    }


    //===============================================================
    //
    // ＜ＸＭＬシリアライズ＞
    //
    //===============================================================

    public void read(XmlReader reader, org.jdom.Element e)
        throws XmlSerializeException
    {
        super.read(reader, reader.getSuperElement(e));
        // Data below version 1001 has no sampleTextID. For example, version 1000 skips the block,
        // leaving sampleTextId null and the property without a supplier.
        int version = reader.parseVersion(e);
        initFontProperty((Font)reader.readObject(e, "font"));
        if (1001 <= version)
        {
            ID$Param sampleID = (ID$Param)reader.readObject(e, "sampleTextID");
            // A null id leaves the property without a supplier.
            if (sampleID != null)
            {
                setSampleText(sampleID);
            }
        }
    }

    public void write(XsWriter writer, org.jdom.Element e)
        throws XmlSerializeException
    {
        super.write(writer, writer.addSuperElement(e));
        writer.setVersionAttribute(e, 1001);
        writer.writeObject(e, "font", (Font)fontProperty.getValue());
        // sampleTextId may be null and is written as it is.
        writer.writeObject(e, "sampleTextID", sampleTextId);
    }


    //===============================================================
    //
    // ＜雑多＞
    //
    //===============================================================

    /**
     * 文字列表現
     */
    public String toString()
    {
        return "FontUI";
    }
}
