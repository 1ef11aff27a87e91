/*
 * A model resource whose file comes from a library entry rather than a plain path: the name and
 * resource key are taken from the entry. When the data file is not cached, load asks the entry to
 * install itself into the static cache directory and then loads the model from the file the entry
 * reports. The cache directory must be set through setLibCacheDir3 before load; in developer mode
 * a null directory throws, otherwise install receives null. Serialization nests the parent's
 * element and stores the entry under "libInfo".
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;

import jp.telvifen.cubism.ui.libraryOnline.LibID2;
import jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import i18n.CubismText;

import org.jdom.Element;

public class Res_Library_Model2 extends Res_Linked_Model {
	/** ライブラリ情報 */
    LibraryInfo2 libraryInfo;

    /** ライブラリキャッシュディレクトリ(Global parameter) */
    static File libCacheDir;

//=============================================================================
/**
 *	constructor
 */
    public Res_Library_Model2(){}
	/**
	 * The entry's data file becomes the linked file, so a null entry fails here.
	 */
	public Res_Library_Model2(LibraryInfo2 libInfo){
		super(libInfo.getDataFile());
		this.libraryInfo = libInfo;
	}
//=============================================================================
/**
 *	write/read
 */
	public void read(XmlReader xsr,Element p) throws XmlSerializeException {
		// The parent's fields live in the nested super element, matching the layout write
		// produces.
		super.read(xsr, xsr.getSuperElement(p) );

		libraryInfo = (LibraryInfo2)xsr.readObject(p,"libInfo");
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
    public LibID2 getLibID(){ return libraryInfo.getLibId(); }

    /** リソースソースオブジェクトの取得
     * 	リソース管理に使用するキー（リソースURIなど）
     */
    public Object getSource(){ return getLibID(); }

    /** モデルの取得 */
    public Model getModel() {
    	if((!isLinked())&&DebugUtil.getDeveloperMode()){
    		throw new RuntimeException(CubismText.getText("CUBI-1377")+loaded);
    	}
    	return model;
    }

	/** モデルのダウンロード＆ロード実体 */
	public void load(ResourceContext ctx) throws Exception {
		if( getLibCacheDir() == null ) {
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException(CubismText.getText("CUBI-1378")+"public static void setLibCacheDir(File dir)");
			}
		}
		// Set before loading, so a failing install or loadModel still leaves loaded true.
		loaded= true;
		if(file.exists()){
			model = Model.loadModel(file);	// ライブラリファイルをキャッシュからロード
		}else{	// ライブラリキャッシュにファイルがなければダウンロード＆キャッシュ
			libraryInfo.install(getLibCacheDir(),null);
			// The file is taken from the entry again after install, so the model is read from
			// whatever path the entry reports once installed.
			file = libraryInfo.getDataFile();
			model = Model.loadModel(file);
		}
	}

    /** ライブラリキャッシュディレクトリの取得/設定 */
    public static File getLibCacheDir(){ return libCacheDir; }
    /**
     * Static, so one directory serves every instance's load.
     */
    public static void  setLibCacheDir3(File dir){ libCacheDir= dir; }

}
