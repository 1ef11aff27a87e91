/*
 * Holds the auto-blend choices and stores them through AbstractSetting under one fixed key. load
 * gives back the stored instance, or defaults when nothing can be read. write and read must use
 * the same element names in step. Enums are stored as constant names and rebuilt with valueOf, so
 * renaming a constant makes older saved data fail to read. drawsDrawables and deformsDeformers are
 * derived only from blendTarget.
 */
package jp.telvifen.cubism.ui.autoBlend;

import jp.lanlanex.framework.ID;
import jp.lanlanex.ui.settingDialog.AbstractSetting;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 設定ファイル用クラス
 * 
 */
public class AutoBlendSetting extends AbstractSetting{
	
	/**
	 * The key is the class name plus a suffix; data saved under a different suffix is not found by
	 * load.
	 */
	private final static String settingKey = AutoBlendSetting.class.getName()+"_AutoBlend_setting6";
	
	
	private int dummyValue = 555;


	/**
	 * Null until set by the dialog or read from storage; the dialog substitutes the model's first
	 * two parameters when either is null.
	 */
	private ID.Param firstParam, secondParam;

	
	private BlendType blendType = BlendType.AUTO;
	
	BlendTarget blendTarget = BlendTarget.ALL_DRAW_AND_DEFORMER;
	
	boolean skipLocked = true;
	boolean skipInvisible = true;
	
//	----------------------------------------------------------------------------------------------
//	データの読み込み
//	----------------------------------------------------------------------------------------------
	/**
	 * AutoBlendSettingのロード（読めなければ初期値）
	 */
	public static AutoBlendSetting load(){
		// Both a null result and any exception, including a ClassCastException from a stored
		// object of another class, end in a fresh instance with the field defaults.
		AutoBlendSetting setting = null;
		try {
			 setting = (AutoBlendSetting)AbstractSetting.load( settingKey );
			if(setting != null){
				return setting;
			}
		} catch (Exception e) {
			// 一旦スタックトレース出すだけにしておく
			e.printStackTrace();
		}
		return new AutoBlendSetting();
	}

	public void save() {
		super.save( settingKey );
	}
	
	// ブレンド対象に描画オブジェクトが含まれるか
	public boolean drawsDrawables(){
		// ALL_DRAW_AND_DEFORMER makes both this and deformsDeformers true. ALL_DRAW makes only
		// this true. SELECTED makes both false.
		if(this.blendTarget == BlendTarget.ALL_DRAW || this.blendTarget == BlendTarget.ALL_DRAW_AND_DEFORMER){
			return true;
		}
		return false;
	}
	
	// ブレンド対象にデフォーマが含まれるか
	public boolean deformsDeformers(){
		if(this.blendTarget == BlendTarget.ALL_DEFORMER || this.blendTarget == BlendTarget.ALL_DRAW_AND_DEFORMER){
			return true;
		}
		return false;
	}

	
//	----------------------------------------------------------------------------------------------
//	XS入出力
//	----------------------------------------------------------------------------------------------
	/**設定を保存したXMLを書き出します*/
	@Override
	public void write(XsWriter sr, Element e) {
		sr.writeInt(e, "dummyValue", dummyValue);
		sr.writeObject(e, "param1", firstParam);
		sr.writeObject(e, "param2", secondParam);
		// Stores name(), such as "AUTO", rather than toString, which is a translated label.
		sr.writeObject(e, "blendType", blendType.name());
		sr.writeObject(e, "blendTarget", blendTarget.name());
		sr.writeBoolean(e, "skipLocked", skipLocked);
		sr.writeBoolean(e, "skipInvisible", skipInvisible);
	}
	/**設定を保存したXMLを読み込みます*/
	@Override
	public void read(XsReader sr, Element e) throws XmlSerializeException {
		dummyValue = sr.readInt(e, "dummyValue");
		firstParam = (ID.Param)sr.readObject(e, "param1");
		secondParam = (ID.Param)sr.readObject(e, "param2");
		// ここのEnum読み込みはもっと簡単に確実にした方が良い
		blendType = BlendType.valueOf((String)sr.readObject(e, "blendType"));
		blendTarget = BlendTarget.valueOf((String)sr.readObject(e, "blendTarget"));
		skipLocked = sr.readBoolean(e, "skipLocked");
		skipInvisible = sr.readBoolean(e, "skipInvisible");
	}
	
//	----------------------------------------------------------------------------------------------
//	各種アクセサ
//	----------------------------------------------------------------------------------------------
	
	public ID.Param getFirstParam() {
		return firstParam;
	}

	public void setFirstParam (ID.Param param) {
		this.firstParam = param;
	}

	public ID.Param getSecondParam() {
		return secondParam;
	}

	public void setSecondParam (ID.Param param) {
		this.secondParam = param;
	}

	
	public BlendType getBlendType(){
		return this.blendType;
	}
	public void setBlendType(BlendType bt){
		this.blendType = bt;
	}
	

	public BlendTarget getBlendTarget(){
		return this.blendTarget;
	}
	public void setBlendTarget(BlendTarget bt){
		this.blendTarget = bt;
	}

	
	public boolean isSkipLocked(){
		return this.skipLocked;
	}
	public void setSkipLocked(boolean b){
		this.skipLocked = b;
	}

	
	public boolean isSkipInvisible(){
		return this.skipInvisible;
	}
	public void setSkipInvisible(boolean b){
		this.skipInvisible = b;
	}
	
	/**
	 * Writes each field to standard output with the class name as a tag; the controller calls it
	 * before and after editing.
	 */
	public void printSettings(){
		System.out.printf("param1         : %s\t\t\t\t\t@@%s\n", this.firstParam, AutoBlendSetting.class.getSimpleName());
		System.out.printf("param2         : %s\t\t\t\t\t@@%s\n", this.secondParam, AutoBlendSetting.class.getSimpleName());
		System.out.printf("blend type     : %s\t\t\t\t\t@@%s\n", this.blendType, AutoBlendSetting.class.getSimpleName());
		System.out.printf("blend target   : %s\t\t\t\t\t@@%s\n", this.blendTarget, AutoBlendSetting.class.getSimpleName());
		System.out.printf("skip locked    : %s\t\t\t\t\t@@%s\n", this.isSkipLocked(), AutoBlendSetting.class.getSimpleName());
		System.out.printf("skip invisible : %s\t\t\t\t\t@@%s\n", this.isSkipInvisible(), AutoBlendSetting.class.getSimpleName());
	}
	
}
