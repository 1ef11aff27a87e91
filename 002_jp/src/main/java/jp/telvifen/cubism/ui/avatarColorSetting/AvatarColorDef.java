package jp.telvifen.cubism.ui.avatarColorSetting;

import i18n.CubismText;

import java.awt.Color;
import java.util.ArrayList;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * A numbered, named avatar color with a color for debug display, serialized to XML.
 */
public class AvatarColorDef implements XmlSerializable 
{
    private int colorNo;
    private String colorName;
    private UndoableColor debugColor;
    
    /**
     * The default entry is number 0, colored white with its own UndoableColor.
     */
    public static AvatarColorDef createDefault()
    {
    	AvatarColorDef def = new AvatarColorDef();
    	def.setColorName(CubismText.getText("CUBI-0682"));
    	def.setColorNo(0);
    	def.setDebugColor(new UndoableColor(Color.WHITE));
        return def;
    }

    /**
     * Builds ten entries numbered 0 to 9. Entry 0 gets a fresh white color, while entries 1 to 9
     * all hold the same LD_WHITE_ALIAS object rather than one each.
     */
    public static ArrayList createDefaultList()
    {
    	ArrayList list = new ArrayList();
    	list.add(AvatarColorDef.createDefault());
    	
    	list.add(new AvatarColorDef(1,CubismText.getText("CUBI-0683"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(2,CubismText.getText("CUBI-0684"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(3,CubismText.getText("CUBI-0685"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(4,CubismText.getText("CUBI-0686"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(5,CubismText.getText("CUBI-0687"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(6,CubismText.getText("CUBI-0688"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(7,CubismText.getText("CUBI-0689"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(8,CubismText.getText("CUBI-0690"),UndoableColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(9,CubismText.getText("CUBI-0691"),UndoableColor.LD_WHITE_ALIAS));
    	
    	return list;
    }

	public AvatarColorDef()
	{
	}
	
	public AvatarColorDef(int colorNo,String colorName,UndoableColor debugColor)
	{
		this.colorNo = colorNo;
		this.colorName = colorName;
		this.debugColor = debugColor;
	}
	
	/**
	 * Returns the name so a def can be shown directly in lists; a def without a name shows null.
	 */
	@Override
	public String toString()
    {
    	return colorName;
    }

    /**
	 * @return the colorNo
	 */
	public int getColorNo() {
		return colorNo;
	}
	/**
	 * @param colorNo the colorNo to set
	 */
	public void setColorNo(int colorNo) {
		this.colorNo = colorNo;
	}
	
	/**
	 * @return the colorName
	 */
	public String getColorName() {
		return colorName;
	}
	/**
	 * @param colorName the colorName to set
	 */
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
	/**
	 * @return the debugColor
	 */
	public UndoableColor getDebugColor() {
		return debugColor;
	}
	/**
	 * @param debugColor the debugColor to set
	 */
	public void setDebugColor(UndoableColor debugColor) {
		this.debugColor = debugColor;
	}


	/**
	 * XML書き込みの処理を実装します
	 * 
	 * @param writer	XML出力用ライタ
	 * @param targetEL	設定を保存するためのXMLタグ(子：子タグの親として)
	 */
	@Override
	public void write(XsWriter writer,Element targetEL) throws XmlSerializeException
	{
		// Element names must match those used in read().
		writer.writeInt(targetEL, "colorNo", colorNo);
		writer.writeObject(targetEL, "colorName", colorName);
		writer.writeObject(targetEL, "debugColor", debugColor);
	}
	
	/**
	 * XML読み込みの処理を実装します
	 * 
	 * @param reader	XML入力用リーダ
	 * @param targetEL	設定を保存するためのXMLタグ(子：子タグの親として)
	 */
	@Override
	public void read(XmlReader reader,Element targetEL) throws XmlSerializeException
	{
		// Reads back the same element names that write() stores.
		colorNo = reader.readInt(targetEL, "colorNo");
		colorName = (String)reader.readObject(targetEL, "colorName");
		debugColor = (UndoableColor)reader.readObject(targetEL, "debugColor");
	}
}
