/*
 * Describes one avatar color slot that can be saved to and read from XML: a number, a display name
 * and a color used for debugging. The static factories build the standard list of ten slots,
 * numbered 0 to 9, with localized names. toString returns the name, so the objects can be shown
 * directly in lists. write and read use the same three tag names, so they must change together.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import a.Translator;

import java.awt.Color;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class AvatarColorDef implements XsSerializable 
{
    private int colorNo;
    private String colorName;
    private LDColor debugColor;
    
    /**
     * The default entry is number 0, colored white with its own LDColor.
     */
    public static AvatarColorDef createDefault()
    {
    	AvatarColorDef def = new AvatarColorDef();
    	def.setColorName(Translator.tr2("CUBI-0682"));
    	def.setColorNo(0);
    	def.setDebugColor(new LDColor(Color.WHITE));
        return def;
    }

    /**
     * Returns a raw list holding entry 0 from createDefault, followed by entries 1 to 9. Unlike
     * entry 0, which gets a new LDColor, those nine all reference the same LDColor.LD_WHITE_ALIAS
     * object.
     */
    public static ArrayList createDefaultList()
    {
    	ArrayList list = new ArrayList();
    	list.add(AvatarColorDef.createDefault());
    	
    	list.add(new AvatarColorDef(1,Translator.tr2("CUBI-0683"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(2,Translator.tr2("CUBI-0684"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(3,Translator.tr2("CUBI-0685"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(4,Translator.tr2("CUBI-0686"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(5,Translator.tr2("CUBI-0687"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(6,Translator.tr2("CUBI-0688"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(7,Translator.tr2("CUBI-0689"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(8,Translator.tr2("CUBI-0690"),LDColor.LD_WHITE_ALIAS));
    	list.add(new AvatarColorDef(9,Translator.tr2("CUBI-0691"),LDColor.LD_WHITE_ALIAS));
    	
    	return list;
    }

	/**
	 * Leaves the name and color null and the number 0 until the setters or read fill them in.
	 */
	public AvatarColorDef()
	{
	}
	
	public AvatarColorDef(int colorNo,String colorName,LDColor debugColor)
	{
		this.colorNo = colorNo;
		this.colorName = colorName;
		this.debugColor = debugColor;
	}
	
	/**
	 * Returns null while no name has been set, for example after the no-argument constructor.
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
	public LDColor getDebugColor() {
		return debugColor;
	}
	/**
	 * @param debugColor the debugColor to set
	 */
	public void setDebugColor(LDColor debugColor) {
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
	public void read(XsReader reader,Element targetEL) throws XmlSerializeException
	{
		// Reads the three tags written by write. The casts throw ClassCastException if a tag holds
		// a value of another type.
		colorNo = reader.readInt(targetEL, "colorNo");
		colorName = (String)reader.readObject(targetEL, "colorName");
		debugColor = (LDColor)reader.readObject(targetEL, "debugColor");
	}
}
