/*
 * Color gadget. read restores the base fields, then builds a ColorProperty from the stored
 * "color". Each color change from that property is sent to the host under id, and write saves the
 * property's current color. A Robot is also created, and a failure to create it is only printed.
 */
package jp.lanlanex.piclet.ui.gadget;

import java.awt.AWTException;
import java.awt.Robot;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.property.ColorProperty;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * カラー用ＵＩ
 */
public class PicUIColor extends AbstractPicUICreator
{
    // ＜フィールド＞

    // カラーウィジェットプロパティ
    ColorProperty colorProperty;
    // カラーピック用ロボット
    Robot robot;


    /**
     * カラープロパティの初期化
     */
    private void initColorProperty(UndoableColor color)
    {
        // name must already be read, since it labels the property; read calls super.read first for
        // this reason.
        colorProperty = new ColorProperty(name, color,
            new ValueListener()
            {
                public void valueChanged(ValueEvent evt)
                {
                    UndoableColor color = (UndoableColor)evt.getValue();
                    host.setValue(id, color);
                    // Color changes report modified as false, whereas the text and font gadgets
                    // report true.
                    host.setModified(false);
                }
            });
        try {
            // If the platform refuses to create a Robot, robot stays null, but colorProperty has
            // already been built.
            robot = new Robot();
        } catch (AWTException e) {e.printStackTrace();}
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
        initColorProperty((UndoableColor)reader.readObject(e, "color"));
    }

    public void write(XsWriter writer, org.jdom.Element e)
        throws XmlSerializeException
    {
        super.write(writer, writer.addSuperElement(e));
        // write depends on read having run, since colorProperty is only created there.
        writer.writeObject(e, "color", (UndoableColor)colorProperty.getValue());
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
        return "ColorUI";
    }
}
