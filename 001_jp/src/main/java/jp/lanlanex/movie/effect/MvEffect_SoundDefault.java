/*
 * Holds the default volume of a sound track as one floating-point attribute under the shared
 * volume id, which SoundVolume evaluates to get decibels. The constructor creates and registers
 * that attribute. read, write and copyFrom keep the volumeAttr field pointing at it, and
 * buildAnimators exposes it as a single decibel control.
 */
package jp.lanlanex.movie.effect;

import a.MovieStrings;

import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.editor.NumberAttr;
import jp.lanlanex.movie.effect.attr.value.FixedSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 *  サウンドトラックの既定エフェクト<br>
 *  　サウンドのボリューム情報を持つ
 * 
 */
public class MvEffect_SoundDefault extends IMvEffect {

	/** エフェクトＩＤ */
	public static final EffectID EFFECT_ID = new EffectID("SoundDefault");

	/** ボリューム */
	MvAttrF volumeAttr;

	public MvEffect_SoundDefault() {
	}

	/** コンストラクタ */
	public MvEffect_SoundDefault( IMvTrack track ) {
		super( track, EFFECT_ID, MovieStrings.lookup("MOVI-0011"), false );

		// ボリューム
		volumeAttr = new MvAttrF( track, volumeId, MovieStrings.lookup("MOVI-0012"), 0, -48, 6 );
		volumeAttr.setAdaptType( AdaptType.ABSOLUTE );
		volumeAttr.setValueSequence( new FixedSequence(volumeAttr,0) );

		addAttr( volumeAttr );
	}

	@Override
	public void reset() {
	}

	//==============================================================
	//	シリアライズ
	//--------------------------------------------------------------
	/** 読み込み */
	@Override
	public void read(XsReader os, Element e) throws XmlSerializeException {

		// No version is written or read here, unlike the Live2D effects; the attribute is stored
		// under the attrVolume key.
		super.read(os, os.getSuperElement(e));

		volumeAttr = (MvAttrF)os.readObject( e, "attrVolume" );
	}

	/** 書き出し */
	@Override
	public void write(XsWriter os, Element e) {
		Element se;
		se = os.addSuper( e );
		super.write(os, se);

		os.writeObject( e, "attrVolume", volumeAttr );

	}


	//============================================================
	//	編集ＵＩ
	//------------------------------------------------------------
	/** アニメーター生成 */
	@Override
	protected void buildAnimators() {
		AttrGroup trgtop = new AttrGroup( track, "sound", MovieStrings.lookup("MOVI-0011"), this );
		// Shown with two decimals, a 0.05 slider step and db as the unit.
		trgtop.addChild( new NumberAttr( track, volumeAttr, "volume", MovieStrings.lookup("MOVI-0013"), "db", 2, 0.05f ) );

		setAnimators( new EffectAttrBase[]{ trgtop } );
	}


	@Override
	public Object copy() {
		MvEffect_SoundDefault copy = new MvEffect_SoundDefault();
		copy.copyFrom( this );
		return copy;
	}

	/**
	 * { 機能 }<br>
	 * オブジェクトのアトリビュートをコピーする<br>
	 * 
	 * @param ano Object ソース
	 */
	@Override
	public void copyFrom( Object ano ) {
		MvEffect_SoundDefault s = (MvEffect_SoundDefault)ano;
		super.copyFrom( ano );

		// The lookup by id comes after super.copyFrom, so volumeAttr refers to this copy's own
		// attribute.
		volumeAttr = (MvAttrF)getAttr( s.volumeAttr.getId() );
	}
}
