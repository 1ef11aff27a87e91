/*
 * Text-field gadget. read restores the base fields and the "str" text, then initField styles the
 * field and adds a document listener. On every insert, remove or attribute change, that listener
 * sends the whole text to the host under id and marks it modified. write saves the field's current
 * text. The field and its light-gray rounded border exist from construction; only the contents,
 * styling and listener depend on read.
 */
package jp.lanlanex.piclet.ui.gadget;

import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.util.ComponentUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * テキストフィールド用ＵＩ
 */
public class PicUIText extends AbstractPicUICreator
{
    // テキストフィールド
    JTextField field = new JTextField();
    // テキストフィールドのボーダー
    RoundedBorder border;


    {
        // The instance initializer runs before any constructor body, so border is ready by the
        // time initField uses it.
        border = new RoundedBorder(UndoableColor.LD_LIGHT_GRAY_ALIAS);
    }


    /**
     * フィールドの初期化
     */
    private void initField(String text)
    {
        // テキストを設定
        field.setText(text);
        // ボーダーを設定
        CompoundBorder fieldBorder = new CompoundBorder(
            border,
            new EmptyBorder(new Insets(0, 3, 0, 3)));
        // A rounded outer border, with 3px of padding on the left and right inside it.
        field.setBorder(fieldBorder);
        // フォントを設定
        field.setFont(Platform.getDefaultFont(12));
        // 不透明に設定
        field.setOpaque(true);

        // テキストフィールドの表示を修正させる
        ComponentUtil.fixTextField(field);
        // テキスト変更リスナを設定する
        Document doc = field.getDocument();
        // setText runs before this listener is added, so loading the stored text pushes nothing to
        // the host. host must be set before the user edits, since every event uses it.
        doc.addDocumentListener(new DocumentListener()
            {
                // 文字の削除時
                public void removeUpdate(DocumentEvent evt)
                {
                    // A replacement arrives as a remove followed by an insert, so the host can get
                    // two updates, the first holding intermediate text.
                    host.setValue(id, field.getText());
                    host.setModified(true);
                }
                // 文字の挿入時
                public void insertUpdate(DocumentEvent evt)
                {
                    host.setValue(id, field.getText());
                    host.setModified(true);
                }
                // その他の文字の変更時
                public void changedUpdate(DocumentEvent evt)
                {
                    host.setValue(id, field.getText());
                    host.setModified(true);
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
        initField((String)reader.readObject(e, "str"));
    }

    public void write(XsWriter writer, org.jdom.Element e)
        throws XmlSerializeException
    {
        super.write(writer, writer.addSuperElement(e));
        // Saves the live text, including edits made after loading.
        writer.writeObject(e, "str", field.getText());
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
        return "TextUI";
    }
}
