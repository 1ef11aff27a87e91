/*
 * An image resource that also remembers the library item it came from. Serialization nests the
 * inherited linked-image data under a super element and adds the library info under libInfo. The
 * name and the identity used by getSource come from that library info rather than from the file.
 */
package jp.lanlanex.movie.track.resource;

import jp.telvifen.cubism.ui.library.LibID;
import jp.telvifen.cubism.ui.library.LibraryInfo;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Res_Library_Image extends Res_Linked_Image
{
	/**
	 * Set by read; getName, getLibID and getSource all dereference it.
	 */
	LibraryInfo libraryInfo;
	
	//--------------------------------------------------------------------------
	/**
	 * データ読み込み
	 */
	@Override
	public void read(XmlReader reader, Element element)	throws XmlSerializeException {

		super.read(reader, reader.getSuperElement(element));

		this.libraryInfo = (LibraryInfo)reader.readObject(element, "libInfo");
	}
	
	//--------------------------------------------------------------------------
	/**
	 * データ保存
	 */
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException {

		super.write(writer, writer.addSuperElement(element));
		
		writer.writeObject(element, "libInfo", this.libraryInfo);
	}

	//--------------------------------------------------------------------------
	/**
	 * 名称取得
	 */
	@Override
	public String getName() {
		return this.libraryInfo.getName();
	}
	
	//--------------------------------------------------------------------------
	public LibID getLibID() {
		return this.libraryInfo.getLibId();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 同一リソース判別用ソースオブジェクト
	 */
	@Override
	public Object getSource() {
		// The library id, not the file, identifies this resource.
		return getLibID();
	}
}
