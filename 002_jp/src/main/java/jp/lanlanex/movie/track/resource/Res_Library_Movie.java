/*
 * A media copy resource whose name and resource-management key come from a library entry instead
 * of the file; loading, copying and recovery are inherited unchanged. The entry is written under
 * "libInfo" beside the parent's nested element and read back the same way. No constructor sets the
 * entry, so getName and getLibID need read to have filled it first.
 */
package jp.lanlanex.movie.track.resource;

import jp.telvifen.cubism.ui.library.LibID;
import jp.telvifen.cubism.ui.library.LibraryInfo;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Res_Library_Movie extends Res_Linked_QTClone {
	/** ライブラリ情報 */
    LibraryInfo libraryInfo;

//=============================================================================
/**
 * write/read
 */
	public void read(XmlReader xsr,Element p) throws XmlSerializeException {
		super.read(xsr, xsr.getSuperElement(p) );

		libraryInfo = (LibraryInfo)xsr.readObject(p,"libInfo");
	}
	public void write(XsWriter xsw, Element p) throws XmlSerializeException {
		super.write(xsw, xsw.addSuperElement(p) );

		xsw.writeObject(p,"libInfo",libraryInfo);
	}

//=============================================================================
/**
 *	getter/setter
 */

	/** リソースキーの取得 */
	public String getName(){
		return libraryInfo.getName();
	}

    /** ライブラリキーの取得 */
    public LibID getLibID(){ return libraryInfo.getLibId(); }

    /** リソースソースオブジェクトの取得
     * 	リソース管理に使用するキー（リソースURIなど）
     */
    public Object getSource(){ return getLibID(); }

}
