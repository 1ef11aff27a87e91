/*
 * Base for the per-track effects: an effect owns an array of attributes, keeps a map from AttrID
 * to the same attribute objects for lookup, and combines an attribute's value at a given time with
 * an incoming value in evaluate. Subclasses create their attributes and call addAttr so the array
 * and map stay in step. read, setValue and addAttr rebuild or extend the map. getUiGroups builds
 * the editor panels lazily through the subclass's buildUi. setTrack and refresh push the track and
 * refresh calls down to every attribute and to any UI already built.
 */
package jp.lanlanex.movie.effect;

import i18n.MovieText;

import java.util.HashMap;

import javax.swing.JOptionPane;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * エフェクトのインターフェイス.<br/>
 * 各トラックは自分固有のエフェクトを持つ。
 *
 */
public abstract class IMvEffect implements IDs,ValueAccessor,XmlSerializable{

	protected EffectID effectId;
	protected String name;
	protected boolean active = true;
	protected boolean canDelete = false;

	/**
	 * エフェクトに属した属性の配列.<br/>
	 */
	protected IMvAttr[] attrs = new IMvAttr[0];

	/**
	 * IDから属性値を得るためのキャッシュ<br/>
	 */
	protected transient HashMap attrMap = new HashMap();

	/**
	 * Null until first requested; setValue resets it so the panels are rebuilt for the newly
	 * copied attributes.
	 */
	private transient AbstractAttrUI[] uiGroups = null;
	
	protected transient IMvTrack track;

	public IMvEffect() {}

	public IMvEffect(IMvTrack track,EffectID id,String name,boolean canDelete){
		this.track = track;
		this.effectId = id;
		this.name = name;
		this.canDelete = canDelete;
	}

	public boolean isCanDelete(){
		return canDelete;
	}

	public void reset() {
	}


	/**
	 * 属性値を得る.
	 * @param time 時間
	 * @return 属性値
	 */
	public double evaluate(AttrID id,double src,double active_func_ret, int time,boolean fTest, double dParamTotalActiveR) {
		// Unknown ids, an inactive effect or an inactive attribute leave src unchanged, and so
		// does any attribute that is not an MvAttrF.
		IMvAttr attr = getAttr(id);
		if(attr == null) return src;
		if(!isActive() || !attr.isActive()) {
			return src;
		}
		if(attr instanceof MvAttrF) {
			double v = ((MvAttrF)attr).getValueAt(time);
			// Example with v = 0.5 and src = 2: in normal mode a relative attribute gives 2 + 0.5
			// = 2.5 and an absolute one gives 0.5. In test mode with dParamTotalActiveR = 1, a
			// relative attribute gives 2 * 0.5 * 1 = 1.
			boolean relative = isRelative(id);
			if(fTest) {
				src = relative ? src * v * dParamTotalActiveR : v;
			}else {
				src = relative ? src + v : v;
			}
			return src;
		}
		return src;
	}

    /**
     * xmlシリアライズ.
     */
    public void read(XmlReader context, Element e) throws XmlSerializeException{
    	int version = context.parseVersion(e);
    	
		// The attribute list is read before the loop so that the id map can be rebuilt from the
		// restored attributes.
		this.effectId = (EffectID) context.readObject(e,"id");
    	this.name = (String)context.readObject(e,"name");
    	this.active = context.readBoolean(e,"active");
    	this.attrs = (IMvAttr[]) context.readObject(e, "attrList");
    	for (int i = 0; i < attrs.length; i++) {
			attrMap.put(attrs[i].getId(), attrs[i]);
		}
    	// Data older than version 1001 has no canDelete entry, so the field keeps its current
    	// value, which is false from the initializer.
    	if(version>=1001){
    		this.canDelete = context.readBoolean(e,"canDelete");
    	}
    }

    /**
     * xmlシリアライズ.
     */
    public void write(XsWriter context, Element e) throws XmlSerializeException{
    	context.setVersionAttribute(e, 1001);
    	context.writeObject(e, "id", this.effectId);
    	context.writeObject(e, "name", this.name);
    	context.writeBoolean(e, "active", this.active);
    	context.writeObject(e,	"attrList",this.attrs);
		context.writeBoolean(e, "canDelete", this.canDelete);
    }


    /**
     * トラックの設定<br/>
     * シリアライズ時は設定されない。
     * @param track
     */
    public void setTrack(IMvTrack track) {
		// Pushed down because the track field is not part of serialization and has to be set again
		// after reading.
		this.track = track;
		for (int i = 0; i < attrs.length; i++) {
			attrs[i].setTrack(track);
		}
		if(uiGroups!=null){
			for (int i = 0; i < uiGroups.length; i++) {
				uiGroups[i].setTrack(track);
			}
		}
	}

    /**
     * 値の取得.<br/>
     * 値の種類は実装クラスによって異なる。
     */
    public Object getValue() throws UndoStateException{
    	// Subclasses override this with a real snapshot; in developer mode, reaching the base
    	// version is reported as an error.
    	if(DebugUtil.getDeveloperMode()){
    		throw new RuntimeException("Illegal State : abstract class ");
    	}
    	return null;
    }

    /**
     * 値の設定.<br/>
     * 値の種類は実装クラスによって異なる。
     */
    public void setValue(Object value) throws UndoStateException{
    	IMvEffect e = (IMvEffect) value;
    	effectId = e.effectId;
    	name = e.name;
    	this.track = e.track;
    	// The map is cleared and refilled so that ids resolve to the elements of the copied array
    	// and not to the source's.
    	attrs = (IMvAttr[]) ArrayUtil.copy(e.attrs);
    	uiGroups = null;
    	this.active = e.active;
    	attrMap.clear();
    	for (int i = 0; i < attrs.length; i++) {
			attrMap.put(attrs[i].getId(), attrs[i]);
		}
    	this.canDelete = e.canDelete;
    }

    public void addAttr(IMvAttr attr){
    	// A duplicate id replaces the map entry, but the array keeps both attributes.
    	attrMap.put(attr.getId(),attr);
    	this.attrs = (IMvAttr[]) ArrayUtil.append(this.attrs, attr);
    }

    public IMvAttr getAttr(AttrID id){
    	return (IMvAttr) attrMap.get(id);
    }

    public IMvAttr[] getAttrs(){
    	return attrs;
    }

    protected void setUiGroups(AbstractAttrUI[] uiGroups) {
		this.uiGroups = uiGroups;
	}
    
	public AbstractAttrUI[] getUiGroups() {
		// buildUi must call setUiGroups; if it does not, this returns null.
		if(uiGroups==null){
			buildUi();
		}
		return uiGroups;
	}
	
	protected abstract void buildUi();

	public EffectID getEffectId() {
		return effectId;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public void refresh(){
		if(attrs != null){
			for (int i = 0; i < attrs.length; i++) {
				attrs[i].refresh();
			}
		}

		if(uiGroups != null){
			for (int i = 0; i < uiGroups.length; i++) {
				uiGroups[i].reset();
			}
		}
	}

	public boolean isRelative(AttrID id){
		IMvAttr attr = getAttr(id);
		if(attr!=null){
			AdaptType type = attr.getAdaptType();
			// UNDEFINED counts as absolute. Any id that does not resolve to a defined type returns
			// false and is logged in developer mode.
			if(!AdaptType.UNDEFINED.equals(type)){
				return AdaptType.RELATIVE.equals(type);
			}
		}
		if(DebugUtil.getDeveloperMode()){
			System.err.printf("id %s is not exists\t\t\t\t\t@@IMvEffect\n", id);
		}
		return false;
	}

	/**
	 * 属性値コピー
	 * @param src コピー元
	 * @param viz 警告ダイアログを出す場合はtrue、出さない場合はfalse。ログにのみ出力する
	 */
	public void copyAttrsFrom(IMvEffect src,boolean viz) {
		IMvAttr[] srcAttrs = src.getAttrs();
		String srcFailedAttrNames = "";
		for (int i = 0; i < srcAttrs.length; i++) {
			String attrName = srcAttrs[i].getName();
			AttrID attrID = srcAttrs[i].getId();

			// Matching is by AttrID, not by position, so the two effects may order their
			// attributes differently.
			IMvAttr attr = (IMvAttr)attrMap.get(attrID);
			if(attr != null){
				// 対応する属性が見つかったらコピー
				try{
					attr.copyValuesFrom(srcAttrs[i]);
				}catch(UndoStateException e){
					// 失敗メッセージ生成
					srcFailedAttrNames += attrName + " , ";
					if(DebugUtil.getDeveloperMode()){
						e.printStackTrace();
					}
				}

			}else{
				// 対応する属性が見つからなかった場合
				srcFailedAttrNames += attrName + " , ";
			}
		}
		// Each failed name is followed by " , ". The list goes to a dialog when viz is true and to
		// standard output otherwise.
		if(srcFailedAttrNames.length()>0){
			// コピーに失敗したパラメータが存在した場合はメッセージを表示する
			if(viz){
				JOptionPane.showMessageDialog(
						UtGui.getLastWindow(),
						MovieText.getText("MOVI-0009")+srcFailedAttrNames);
			}else{
				System.out.print(MovieText.getText("MOVI-0010")+srcFailedAttrNames+"\n");
			}
		}
	}
}
