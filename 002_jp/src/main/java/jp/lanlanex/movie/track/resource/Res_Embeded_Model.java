/*
 * A resource that holds a 3D Model in memory rather than pointing to a file. It counts as
 * available, linked and loadable exactly when model is non-null. load only records a flag that
 * isEmbedded reports, and release disposes the model and resets that state. The model, name and
 * option map are written to and read from XML directly, so the model's own serialization carries
 * its data.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.Icon;

import jp.lanlanex.graphics.Icons;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Res_Embeded_Model implements IResourceRef 
{
	Model					model;
	String					name;
	/**
	 * Advanced on release; getListeners hands out copies of it and addListener compares against
	 * it.
	 */
	ResourceStamp		listeners = new ResourceStamp(this);
	protected	HashMap			optionData = new HashMap();
	
	/**
	 * Set by load and cleared by release. It is not saved, so a freshly read instance reports
	 * false from isEmbedded until load runs.
	 */
	transient boolean			loaded = false;
	
	//--------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 */
	public Res_Embeded_Model() {
		super();
	}

	//--------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 */
	public Res_Embeded_Model(Model model, String name) {
		super();
		// release later disposes this model, so the caller should not dispose it separately.
		this.model = model;
		this.name = name;
	}

	//--------------------------------------------------------------------------
	/**
	 * 破棄
	 */
	@Override
	public void release() {
		// Does nothing when there is no model, so a second call has no further effect. Otherwise
		// it disposes the model, drops the options, advances the stamp and clears the load flag.
		if (model != null) {
			model.dispose();
			model = null;
			optionData.clear();
			listeners.advance();
			loaded = false;
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Sourceオブジェクト
	 */
	@Override
	public Object getSource() {
		// The model object itself identifies the resource; after release this is null.
		return this.model;
	}

	//--------------------------------------------------------------------------
	/**
	 * 名称
	 */
	@Override
	public String getName() {
		return this.name;
	}

	//--------------------------------------------------------------------------
	/**
	 * アイコン取得
	 */
	@Override
	public Icon getIcon() {
		// A fixed icon key, since there is no file name to choose one from.
		return Icons.getIcon("mo");
	}

	//--------------------------------------------------------------------------
	/**
	 * 物理ファイルは持たない
	 */
	@Override
	public File getFile() {
		return null;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * データ読み込み
	 */
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException {

		this.model = (Model)reader.readObject(element, "embededModel");
		this.name = (String)reader.readObject(element, "name");
		// optionData is replaced with whatever the reader returns for optionDataMap.
		this.optionData = (HashMap)reader.readObject(element, "optionDataMap");
	}
	
	//--------------------------------------------------------------------------
	/**
	 * データ保存
	 */
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException {
		
		writer.writeObject(element, "embededModel", this.model);
		writer.writeObject(element, "name", this.name);
		writer.writeObject(element, "optionDataMap", this.optionData);
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 把持値の取得
	 */
	@Override
	public Model getModel() {
		return this.model;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 把持値の取得
	 */
	@Override
	public boolean isEmbedded() {
		// Reports the load flag rather than whether a model is present; isLinked answers that.
		return this.loaded;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * ロード
	 * @param context
	 */
	@Override
	public void load(ResourceContext context) {
		// Nothing is read here because the model is already in memory, so loading only sets the
		// flag.
		this.loaded = true;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * アンロード
	 * @param context
	 */
	@Override
	public void unload(ResourceContext context) throws Exception {
	}
	
	//--------------------------------------------------------------------------
	/**
	 * モデルを保持している場合true
	 * 
	 * @return
	 */
	@Override
	public boolean canLoad(ResourceContext context) {
		
		if (this.model != null) {
			return true;
		}
		return false;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * モデルを保持している場合true
	 */
	@Override
	public boolean isLinked() {
		if (this.model != null) {
			return true;
		}
		return false;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 
	 * @return
	 */
	@Override
	public boolean isAvailable() {
		if (this.model != null) {
			return true;
		}
		return false;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * リスナ情報を取得する
	 */
	@Override
	public ResourceStamp getListeners() {
		return this.listeners.copy();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * リスナ情報を比較する
	 */
	@Override
	public boolean addListener(ResourceStamp listeners) {
		return this.listeners.differsFrom(listeners);
	}


	//--------------------------------------------------------------------------
	@Override
	public boolean saveEmbedded(ResourceContext context) throws Exception, FileNotFoundException {
		
		// Embedded models are not saved this way: developer mode throws, and otherwise false is
		// returned.
		if (DebugUtil.getDeveloperMode()) {
			throw new RuntimeException("Not supported _");
		}
		
		return false;
	}

	@Override
	public Object getOption(ResOptionID key) {
		return this.optionData.get(key);
	}
	@Override
	public void setOption(ResOptionID key, Object value) {
		this.optionData.put(key, value);
	}
}
