/*
 * Spacer gadget: a transparent JPanel whose only setting is its preferred height, which is 10 by
 * default. The height is stored as a "height" attribute, and the base id and name are not
 * serialized.
 */
package jp.lanlanex.piclet.ui.gadget;

import java.awt.Dimension;

import javax.swing.JPanel;

import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

/**
 * ピクレットのＵＩパーツ生成子：空白
 */
public class PicUIEmpty extends AbstractPicUICreator
{

    JPanel spacer = new JPanel();
    int height;

    /**
     * コンストラクタ
     */
    public PicUIEmpty()
    {
        super(null, "");
        height = 10;
        applyHeight(height);
    }


    private void applyHeight(int h)
    {
        spacer.setPreferredSize(new Dimension(0, h));
        spacer.setOpaque(false);
    }

    //===============================================================
    //
    // ＜ＸＭＬシリアライズ＞
    //
    //===============================================================

    public void read(XmlReader reader, org.jdom.Element e)
        throws XmlSerializeException
    {
        // 高さ属性のみを読み込む
        try {
            // A missing or non-numeric attribute throws NumberFormatException, as parseInt of null
            // also does. The spacer is then set to 10 but the height field keeps its previous
            // value, and that is what write saves.
            height = Integer.parseInt(e.getAttributeValue("height"));
            applyHeight(height);
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
            applyHeight(10);
        }
    }

    public void write(XsWriter writer, org.jdom.Element e)
        throws XmlSerializeException
    {
        // 高さ属性のみを書き込む
        e.setAttribute("height", ""+height);
    }
}
