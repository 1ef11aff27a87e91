/*
 * Keeps a list of grids and stores it to XML and back through the XsReader and XsWriter framework,
 * using the one key "grids" for both directions.
 */
package jp.lanlanex.grid.grid3d;

import java.util.ArrayList;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * グリッドの一覧を保持し、xmlで読み書きする。
 */

public class Grid3D
	implements XsSerializable
{
	/**
	 * Starts empty; read discards this list and keeps whatever list the reader returns.
	 */
	ArrayList grids = new ArrayList();

	/** 
	 * xmlファイルから読み込む。  
	 * 対応するwriteメソッドで書き出されたデータが、Element上のデータとして保存されているものとする。  
	 */
	public void read(XsReader reader, Element elem) throws XmlSerializeException
	{
		this.grids = (ArrayList)reader.readObject(elem, "grids");
	}

	/** xmlファイルに書き出す。このオブジェクトのデータをElement上のデータとして保存する。  */
	public void write(XsWriter writer, Element elem) throws XmlSerializeException
	{
		writer.writeObject(elem, "grids",this.grids);
	}
}
