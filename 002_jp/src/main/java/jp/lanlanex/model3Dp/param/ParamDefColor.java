/*
 * Parameter definition whose default value is an UndoableColor, serialized to XML at version 1001.
 * createParam turns the stored id and default color into a ColorXsParam. getValue and
 * getDefaultColor return the same stored object. It is not a binary Writer, so ParamDefSet.write2
 * leaves color definitions out of binary output.
 */
package jp.lanlanex.model3Dp.param;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/** デフォルト値がアンドゥ可能色のParamDef */
public class ParamDefColor implements IParamDef, XmlSerializable
{
	/** デフォルト値 */
	UndoableColor defaultColor;

	/** パラメータID */
	ID$Param paramId;

	/** 名前 */
	String name;

	/**
	 * Starts as "" so getDescription returns an empty string, not null, on an object built with
	 * the no-argument constructor.
	 */
	String description = "";

	/** コンストラクタ */
	public ParamDefColor()
	{
	}

	/** コンストラクタ */
	public ParamDefColor(ID$Param id, String name, UndoableColor defaultColor)
	{
		paramId = id;
		this.name = name;
		this.defaultColor = defaultColor;
		description = "";
	}

	/** デフォルト値を取得する */
	public UndoableColor getDefaultColor()
	{
		return defaultColor;
	}

	@Override
	public Object getValue()
	{
		return defaultColor;
	}

	/** デフォルト値を設定する */
	public void setDefaultColor(UndoableColor defaultColor)
	{
		this.defaultColor = defaultColor;
	}

	@Override
	public IParam createParam()
	{
		// Hands over the stored color object itself, so the new parameter starts from this
		// definition's current default.
		ColorXsParam cxp = new ColorXsParam(paramId, defaultColor);
		return cxp;
	}

	@Override
	public ID$Param getId()
	{
		return paramId;
	}

	@Override
	public String getName()
	{
		return name;
	}

	/** パラメータ名を設定する */
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	// //////////////////
	// 以下、xml読み書きのためのメソッド
	//

	@Override
	public void read(XmlReader xs, Element element) throws XmlSerializeException
	{
		// The version decides which fields exist; only 1001 and later data contain "description".
		int version = xs.parseVersion(element);

		defaultColor = (UndoableColor)xs.readObject(element, "defaultValue");
		paramId = (ID$Param)xs.readObject(element, "id");
		name = (String)xs.readObject(element, "name");
		// Data older than 1001 has no description element, so it is forced to "" rather than read.
		if ( 1001 > version ) {
			description = "";
		} else {
			description = (String)xs.readObject(element, "description");
		}
	}

	@Override
	public void write(XsWriter xs, Element element) throws XmlSerializeException
	{
		// Always written as 1001, so all four fields, including description, are present on the
		// next read.
		xs.setVersionAttribute(element, 1001);

		xs.writeObject(element, "defaultValue", defaultColor);
		xs.writeObject(element, "id", paramId);
		xs.writeObject(element, "name", name);
		xs.writeObject(element, "description", description);
	}

	// 以下、表示用メソッド

	/** パラメータの表記 */
	@Override
	public String toString()
	{
		// Shows the name followed by the id in parentheses, for example a name "Skin" gives "Skin
		// ( " + id + " )".
		return name + " ( " + paramId + " )";
	}
}
