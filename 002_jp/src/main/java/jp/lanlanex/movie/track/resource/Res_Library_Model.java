/*
 * A model resource tied to a library item. It loads from its local file when that file exists, and
 * otherwise installs the item into a shared cache directory and loads the installed data file. The
 * cache directory is static, so setLibCacheDir has to be called before any instance needs to
 * install. The name and the source identity come from the library info, and serialization nests
 * the inherited linked-model data under a super element before adding libInfo.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;

import i18n.CubismText;

import jp.telvifen.cubism.ui.library.LibID;
import jp.telvifen.cubism.ui.library.LibraryInfo;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Res_Library_Model extends Res_Linked_Model
{
	LibraryInfo libraryInfo;
	
	/**
	 * Shared by all instances; load checks it for null only in developer mode.
	 */
	static File libCacheDir;
	
	//--------------------------------------------------------------------------
	/**
	 * 復旧
	 */
	@Override
	public void read(XmlReader reader, Element element)	throws XmlSerializeException {

		super.read(reader, reader.getSuperElement(element));

		this.libraryInfo = (LibraryInfo)reader.readObject(element, "libInfo");
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 保存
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
	/**
	 * @return ライブラリIDを返します。
	 */
	public LibID getLibID() {
		return this.libraryInfo.getLibId();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 同一リソース判別用ソースオブジェクト
	 */
	@Override
	public Object getSource() {
		return getLibID();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 把持値の取得
	 */
	@Override
	public Model getModel() {
		// Outside developer mode an unlinked resource returns the model field as it is.
		if (!isLinked()) {
			if (DebugUtil.getDeveloperMode()) {
				throw new RuntimeException(CubismText.getText("CUBI-1377") + this.loaded);
			}
		}
		return this.model;
	}

	//--------------------------------------------------------------------------
	/**
	 * ロード
	 * @param context
	 */
	@Override
	public void load(ResourceContext context) throws Exception {
		
		if (getLibCacheDir() == null && DebugUtil.getDeveloperMode()) {
			throw new RuntimeException(CubismText.getText("CUBI-1378") + "public static void setLibCacheDir(File dir)");
		}
		
		// The flag is set before loading, so it stays true even if loadModel or install then
		// throws.
		this.loaded = true;
		
		if (this.file.exists()) {
			this.model = Model.loadModel(this.file);
		}
		else {
			//ライブラリから取得
			this.libraryInfo.install(getLibCacheDir(), (ProgressReporter)null);
			this.file = this.libraryInfo.getDataFile();
			this.model = Model.loadModel(file);
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * ライブラリのキャッシュフォルダ
	 */
	public static File getLibCacheDir() {
		return libCacheDir;
	}
	public static void setLibCacheDir(File libCacheDir) {
		Res_Library_Model.libCacheDir = libCacheDir;
	}
}
