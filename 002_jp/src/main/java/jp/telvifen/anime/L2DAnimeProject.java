/*
 * Project type for this application. It stores its data through the parent class inside a super
 * element and narrows the current document and the document list to L2DAnimeDoc.
 */
package jp.telvifen.anime;

import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 私のプロジェクト<br>
 * <br>
 *
 */
public class L2DAnimeProject extends MvProject implements XmlSerializable{

	
	/**
	 * コンストラクタ
	 */
	public L2DAnimeProject(){
		super();
	}
	
	
	
	 
	/**
	 * この文書のアプリケーションを設定。<br>
	 */
	@Override
	public void setApp(MovieApp newApp){
		super.setApp(newApp);
	}





	@Override
	public void dispose() {
		
		super.dispose();
	}


	@Override
	public void read(XmlReader reader, Element elem)
	throws XmlSerializeException {
		// Documents are sorted right after the parent has read them, so a loaded project's list
		// comes back in sorted order.
		super.read(reader, reader.getSuperElement(elem));
		
		// ドキュメントの整列
		sortDocs();
	}





	@Override
	public void write(XsWriter writer, Element elem)
	throws XmlSerializeException {
		super.write(writer, writer.addSuperElement(elem));
	}
	
	/** 現在のドキュメント */
	@Override
	public L2DAnimeDoc getCurrentDoc(){
		return (L2DAnimeDoc)super.getCurrentDoc();
	}
	
	/** ドキュメント一覧 */
	@Override
	public L2DAnimeDoc[] getDocs(){
		// Converts the parent's list into an L2DAnimeDoc array so that callers need no casts.
		return (L2DAnimeDoc[])ArrayUtil.toTypedArray(super.getDocs(), new L2DAnimeDoc[0]);
	}
}
