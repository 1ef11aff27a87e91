/*
 * Holds the ordered effects of one track next to a map from effect ID to effect, and combines
 * those effects to compute attribute values. The add, insert, remove and restore methods change
 * the array and the map together, so that lookups by ID and by position agree. applyEffects passes
 * a number through the active effects from the last array slot to the first. getAttrPoint walks
 * the array from first to last, replacing or offsetting a point at each effect. getValue and
 * setValue give the undo system a copy of the effect list, and setTrack passes the parent track to
 * each effect already held.
 */
package jp.lanlanex.movie.track;

import java.util.Collection;
import java.util.HashMap;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.EffectID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 1つのトラックに対して、エフェクトを管理するモン
 */
public class MvEffectManager implements ValueAccessor, XmlSerializable{
	transient IMvTrack track;

	/** エフェクトの配列 */
	protected IMvEffect[] effects = new IMvEffect[0];
	/** エフェクト検索マップ */
	protected transient HashMap effectMap = new HashMap();

	/**
	 * 検索マップに登録された全エフェクトを解放するモン
	 */
	public void release(){
		// Release goes through the map values, so it reaches the effects registered by ID rather
		// than walking the array.
		for( IMvEffect effect : (Collection<IMvEffect>) effectMap.values() ){
			effect.release();
		}
	}

	@Override
	public void read(XmlReader reader, Element element)	throws XmlSerializeException{
		// The map is read back as it was stored and is not rebuilt from the array, so both must
		// have been written together by write below.
		track           = (IMvTrack)   reader. readObject(element, "track");
		effects         = (IMvEffect[])reader. readObject(element, "effectsArray");
		effectMap       = (HashMap)    reader. readObject(element, "effectMap");
	}
	@Override
	public void write(XsWriter writer, Element element)	throws XmlSerializeException{
		writer.writeObject(element, "track",        track);
		writer.writeObject(element, "effectsArray", effects);
		writer.writeObject(element, "effectMap",    effectMap);
	}

	/**
	 * 親トラックをセットするモン
	 */
	public void setTrack(IMvTrack track){
		this.track = track;

		// Only effects in the array at this moment get the track; effects added afterwards are not
		// updated here.
		for( int i = 0; i < effects.length; i++ ){
			effects[i].setTrack(track) ;
		}
	}

	@Override
	public Object getValue() throws UndoStateException {
		// The snapshot is filled through setValue, so it gets its own array and a rebuilt map,
		// while its track stays null.
		final MvEffectManager newInstance = new MvEffectManager();
		newInstance.setValue( this ) ;
		return newInstance;
	}

	@Override
	public void setValue(final Object newValue) throws UndoStateException {
		final MvEffectManager val = (MvEffectManager) newValue ;
		// The map is rebuilt from the restored effects, so it holds only entries for the array.
		effects = (IMvEffect[]) ArrayUtil.copy( val.effects );
		effectMap.clear();
		for( int i = 0; i < effects.length; i++ )
			effectMap.put(effects[i].getEffectId(), effects[i]);
	}

	public void resetEffects(){
		for( int i = 0; i < effects.length; i++ ){
			effects[i].refresh();
		}
	}

	/**
	 * エフェクトを追加する
	 */
	public void addEffect(IMvEffect newEffect){
		// New effects go to index 0, and applyEffects runs from the end, so the newest effect is
		// applied last, on top of the older ones.
		effects = (IMvEffect[])ArrayUtil.insertAt(effects, newEffect, 0);
		effectMap.put(newEffect.getEffectId(), newEffect);
	}

	/**
	 * エフェクトを追加する
	 */
	public void insertEffect(IMvEffect newEffect, int at){
		// A negative position appends: with 3 effects, at = -1 becomes 3. An effect whose ID is
		// already mapped replaces that map entry, while the array keeps both.
		if( at < 0 ) at = effects.length;
		effects = (IMvEffect[])ArrayUtil.insertAt(effects, newEffect, at);
		effectMap.put(newEffect.getEffectId(), newEffect);
	}

	/**
	 * エフェクトを削除する
	 * @return 削除される前のインデックス
	 */
	public int removeEffect(IMvEffect newEffect){
		// The index is taken before removal, so the caller gets the old position, or -1 when the
		// effect was not held.
		int ret = indexOfEffect(newEffect);
		effects = (IMvEffect[])ArrayUtil.removeElement(effects, newEffect);
		effectMap.remove(newEffect.getEffectId());
		return ret;
	}

	/**
	 * エフェクトの配列を返す
	 */
	public IMvEffect[] getEffects(){
		return effects;
	}

	/**
	 * IDに合致するエフェクトを返す
	 * @param id エフェクトのID
	 */
	public IMvEffect getEffect(EffectID id){
		return (IMvEffect)effectMap.get(id);
	}

	/**
	 * エフェクトのインデックスを取得する
	 * @param effect エフェクト
	 * @return エフェクトのインデックス
	 */
	public int indexOfEffect(IMvEffect effect){
		for( int i = 0; i < effects.length; i++ ){
			// Matches by identity (==), not equals.
			if( effects[i] == effect ) {
				return i;
			}
		}
		return -1 ;
	}

	/**
	 * ある属性についての、
	 * エフェクトを適用した(フレーム、相対フラグ、配置の状態で)結果を計算するモン
	 * @param attrId 対象とする属性のID
	 * @param orig 元になる値
	 * @param frame 評価するタイミング
	 * @param relative 相対設定か否か
	 * @param sceneScale シーンのスケール値
	 */
	public double applyEffects(AttrID attrId, double orig, int frame, boolean relative, double sceneScale)
	{
		double value = orig;
		// With effects [A, B], B runs first and A gets B's output. Every effect also receives the
		// untouched orig. An effect that throws is logged and skipped, so value keeps the previous
		// result.
		for( int i = effects.length-1; i >= 0; i-- ){
			try{
				final IMvEffect eff = effects[i];
				if( !eff.isActive() ) continue;
				value = eff.evaluate(attrId, value, orig, frame, relative, sceneScale);
			} catch( Exception e ){
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * ある属性についての、指定エフェクトセットを適用した(フレーム、相対フラグ、配置の状態で)結果を計算するモン
	 * @param aid 対象とする属性のID
	 * @param base ベースになる値
	 * @param index フレーム
	 */
	public UndoablePoint getAttrPoint(AttrID aid, UndoablePoint base, int index)
	{
		double x0 = base.x, y0 = base.y ;
		double x  = x0, y = y0 ;
		boolean found = false;
		// Runs first to last: a relative effect adds to the running point, and any other effect
		// replaces it. For example, base (10,20), then an absolute (5,5) gives (5,5), then a
		// relative (1,2) gives (6,7).
		for( int i = 0; i < effects.length; i++ ){
			try {
				final IMvEffect eff = effects[i];
				final IMvAttr attr = eff.getAttr(aid);
				if( attr == null ) continue;
				if( eff.isActive()  &&  attr.isActive() ) {
					if( attr instanceof MvAttrPt ){
						final MvAttrPt pt = (MvAttrPt)attr;
						final UndoablePoint p = pt.getPointAt(index);
						final boolean relative = eff.isRelative(aid) ;
						x = relative ? x + p.x : p.x ;
						y = relative ? y + p.y : p.y ;
						found = true;
					}
				} else {
					// An effect that defines the attribute while it or the attribute is inactive
					// still counts as found, so the warning is printed only when no effect has the
					// attribute. An active attribute that is not an MvAttrPt changes nothing and
					// does not count.
					if( attr != null ) found = true;
				}
			} catch( Exception e ){
				e.printStackTrace();
			}
		}
		// The result still falls back to the base coordinates.
		if(!found && DebugUtil.getDeveloperMode()) {
			DebugUtil.printCallerStack(10);
			System.err.printf("Effect for ID[%s] not defined\t\t\t\t\t\t@@MvEffectManager\n", aid.toString());
		}
		return new UndoablePoint(x, y);
	}

	/**
	 * UIを、指定バージョンのものに切り替えるモン
	 */
	public void applyContext(VersionNumber version) {
		try {
			// The try covers the whole loop, so one failure stops the version change for all
			// remaining effects.
			for( int k = 0; k < effects.length; k++ ){
				final AbstractAttrUI[] uis = effects[k].getUiGroups();
				for( int i = 0; i < uis.length; i++ ){
					uis[i].setVersion(version);
				}
			}
		} catch( Exception e ){
			e.printStackTrace();
		}
	}
}
