/*
 * Wraps one PointGrid and saves or restores it through the XML serializer under the key "grid",
 * the same key in read and write.
 */
package jp.lanlanex.grid.grid3d;

import jp.lanlanex.grid.pointGrid.PointGrid;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class GridData
	implements XsSerializable
{
	/**
	 * Null until read assigns it; write passes the current value on as it is, with no null check.
	 */
	PointGrid grid;

	/** 
	 * xmlファイルから読み込む。  
	 * 対応するwriteメソッドで書き出されたデータが、Element上のデータとして保存されているものとする。  
	 */
	public void read(XsReader reader, Element elem) throws XmlSerializeException
	{
		this.grid = (PointGrid)reader.readObject(elem, "grid");
	}

	/** xmlファイルに書き出す。このオブジェクトのデータをElement上のデータとして保存する。  */
	public void write(XsWriter writer, Element elem) throws XmlSerializeException
	{
		writer.writeObject(elem, "grid",this.grid);
	}
}
