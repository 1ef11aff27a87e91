/*
 * Slider gadget. read loads the base fields, then value, min, max and the updateModel flag, and
 * builds a SliderProperty from them. write saves the property's current value and range under the
 * same names. Slider changes arrive as Double, are narrowed to Float and sent to the host under
 * id, with updateModel passed as the modified flag.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.property.SliderProperty;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * スライダ用ＵＩ
 */
public class PicUIFloat extends AbstractPicUICreator
{
    // ＜フィールド＞

    // スライダのウィジェットプロパティ
    SliderProperty floatProperty;
    // モデルを更新するかどうか
    boolean updateModel;


    /**
     * スライダプロパティの初期化
     */
    private void initFloatProperty(float v, float min, float max)
    {
        floatProperty = new SliderProperty(
            name,
            v, min, max,
            new ValueListener()
            {
                public void valueChanged(ValueEvent evt)
                {
                    // Narrowing keeps only float precision; for example, a Double of 0.1 becomes
                    // 0.1f.
                    double v = ((Double)evt.getValue()).doubleValue();
                    host.setValue(id, Float.valueOf((float)v));
                    host.setModified(updateModel);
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
        float v = reader.readFloat(e, "value");
        float min = reader.readFloat(e, "min");
        float max = reader.readFloat(e, "max");
        // The listener reads updateModel at each change, so the host gets whatever value the field
        // holds at that moment.
        updateModel = reader.readBoolean(e, "updateModel");

        initFloatProperty(v, min, max);
    }

    public void write(XsWriter writer, org.jdom.Element e)
        throws XmlSerializeException
    {
        super.write(writer, writer.addSuperElement(e));
        // The values come from the live property, so slider edits are saved. write depends on read
        // having created floatProperty.
        float min = (float)floatProperty.getMin();
        float max = (float)floatProperty.getMax();
        writer.writeFloat(e, "value", (float)floatProperty.getRawValue());
        writer.writeFloat(e, "min",   min);
        writer.writeFloat(e, "max",   max);
        writer.writeBoolean(e, "updateModel", updateModel);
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
        return "FloatUI";
    }
}
