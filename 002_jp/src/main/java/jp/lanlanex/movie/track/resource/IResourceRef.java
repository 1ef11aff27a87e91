/*
 * Common contract for a resource a movie track refers to, such as a file on disk, a library item
 * or a model held in memory. It covers lifecycle calls (canLoad, load, unload, release) and state
 * queries (isAvailable, isLinked, isEmbedded). Identity goes through getSource and change tracking
 * through ResourceStamp. Options are keyed by ResOptionID, and XML persistence is inherited from
 * XmlSerializable.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.Icon;

import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * Implementations here differ in what backs them. Res_Embeded_Model returns null from getFile and
 * uses its model as the source, ARes_File returns its file from both getFile and getSource, and
 * the library subclasses use the library id as the source. In ARes_File and Res_Embeded_Model,
 * getListeners hands out a copy of a ResourceStamp, and addListener returns what differsFrom gives
 * when comparing the held stamp with the one passed in.
 */
public interface IResourceRef extends XmlSerializable {
	
	//////////////////////////////////////////////////////////////////////////
	// ■□■ interface_
	//////////////////////////////////////////////////////////////////////////
	//-----------------------------------------------------------------------------------
	/**
	 * 破棄
	 */
	public void release();
		
	//-----------------------------------------------------------------------------------
	/**
	 * 利用可能な場合true
	 * @return
	 */
	public boolean isAvailable();

	//-----------------------------------------------------------------------------------
	/**
	 * 
	 * @return
	 */
	public boolean isEmbedded();

	//-----------------------------------------------------------------------------------
	/**
	 * 読み込みを行う。
	 * 
	 * @param context
	 * @throws Exception 
	 */
	public void load(ResourceContext context) throws Exception;
	
	//-----------------------------------------------------------------------------------
	/**
	 * 読み込み可能な場合true
	 */
	public boolean canLoad(ResourceContext context) throws ProgressAbortedException ;

	//-----------------------------------------------------------------------------------
	/**
	 * アンロード
	 * 
	 * @throws Exception 
	 */
	public void unload(ResourceContext context) throws Exception;
	
	//-----------------------------------------------------------------------------------
	/**
	 * 既に読み込み済みの場合、true
	 * 
	 * @return
	 */
	public boolean isLinked();
	
	//-----------------------------------------------------------------------------------
	/**
	 * 保持しているモデルを返す
	 * 
	 * @return
	 */
	public Object getModel();
	
	//-----------------------------------------------------------------------------------
	/**
	 * リスナ情報を取得する
	 */
	public ResourceStamp getListeners();
	
	//-----------------------------------------------------------------------------------
	/**
	 * 参照ファイルを返す
	 * 
	 * @return
	 */
	public File getFile();
	
	//-----------------------------------------------------------------------------------
	/**
	 * 
	 * @return
	 */
	public String getName();
	
	//-----------------------------------------------------------------------------------
	/**
	 * アイコン取得
	 */
	public Icon getIcon();
	
	//-----------------------------------------------------------------------------------
	/**
	 * 同一リソース判別用ソースオブジェクト
	 */
	public Object getSource();
	
	//-----------------------------------------------------------------------------------
	/**
	 * リスナ情報を比較する
	 */
	public boolean addListener(ResourceStamp listeners);

	//-----------------------------------------------------------------------------------
	/**
	 * 組み込みデータを保存する
	 * 
	 * @return
	 */
	public boolean saveEmbedded(ResourceContext context) throws Exception, FileNotFoundException;
	
	//-----------------------------------------------------------------------------------
	/**
	 * オプションデータを設定する
	 */
	public void setOption(ResOptionID key, Object value);
	
	//-----------------------------------------------------------------------------------
	/**
	 * オプションデータを取得する
	 */
	public Object getOption(ResOptionID key);
}
