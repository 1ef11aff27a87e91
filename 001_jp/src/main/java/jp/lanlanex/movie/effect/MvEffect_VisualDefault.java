/*
 * Provides the standard 2D layout of a visual track: position, separate x and y scale, rotation,
 * anchor, shear and opacity. Each is an attribute registered with the base effect under an id from
 * EffectAttrIds. Each attribute is also held in a public field so callers can reach it directly,
 * and read, write and copyFrom keep those fields pointing at the registered attributes.
 * buildAnimators puts all of them into one layout group, where the two scale attributes are edited
 * together.
 */
package jp.lanlanex.movie.effect;

import a.MovieStrings;

import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.editor.FloatAttr;
import jp.lanlanex.movie.effect.attr.editor.NumberAttr;
import jp.lanlanex.movie.effect.attr.editor.PointAttr;
import jp.lanlanex.movie.effect.attr.editor.LinkedFloatAttr;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 標準ビジュアルエフェクト<br>
 * <p>
 * この標準ビジュアルエフェクトは以下の属性を持っています。<br>
 * </p>
 * <ul>
 * <li>position ... 座標</li>
 * <li>scale ... スケール</li>
 * <li>rotate ... 回転</li>
 * <li>anchor ... アンカー</li>
 * <li>shear ... 傾き（シアー、斜行）</li>
 * <li>opacity ... 不透明度</li>
 * </ul>
 * 
 * <table border="1">
 * <tr>
 * 	<th>名前</th> <th>ＩＤ</th> <th>タイプ</th> <th>既定値</th>
 * </tr>
 * <tr>
 * 	<td>position</td> <td>xy</td> <td>Point</td> <td>0,0</td>
 * </tr>
 * <tr>
 * 	<td>scale</td> <td>scalex, scaley</td> <td>Float</td> <td>100%,100%</td>
 * </tr>
 * <tr>
 * 	<td>rotate</td> <td>rotate</td> <td>Float</td> <td>0</td>
 * </tr>
 * <tr>
 * 	<td>anchor</td> <td>anchor</td> <td>Point</td> <td>0,0</td>
 * </tr>
 * <tr>
 * 	<td>shear</td> <td>shear</td> <td>Float</td> <td>0</td>
 * </tr>
 * <tr>
 * 	<td>opacity</td> <td>opacity</td> <td>Float</td> <td>100%</td>
 * </tr>
 * </table>
 * 
 */
public class MvEffect_VisualDefault extends IMvEffect {

	/** the id of the effect */
	public static final EffectID EFFECT_ID = new EffectID("VisualDefault");

	/** position attribute */
	public MvAttrPt positionAttr;

	/** scale x attribute */
	public MvAttrF scaleXAttr;

	/** scale y attribute */
	public MvAttrF scaleYAttr;

	/** rotation attribute */
	public MvAttrF rotateAttr;

	/** anchor-point attribute */
	public MvAttrPt anchorAttr;

	/** shear(= slant) attribute */
	public MvAttrF shearAttr;

	/** transparency attribute */
	public MvAttrF opacityAttr;

	@Override
	public void reset() {
	}

	//==============================================================
	//	シリアライズ
	//--------------------------------------------------------------
	/** 読み込み */
	@Override
	public void read(XsReader os, Element e) throws XmlSerializeException {

		// Each attribute is read back under the same key that write uses, so renaming a key on
		// only one side breaks loading.
		super.read(os, os.getSuperElement(e));

		positionAttr = (MvAttrPt)os.readObject( e, "attrXY" );
		scaleXAttr = (MvAttrF)os.readObject( e, "attrScaleX" );
		scaleYAttr = (MvAttrF)os.readObject( e, "attrScaleY" );
		rotateAttr = (MvAttrF)os.readObject( e, "attrRotate" );

		anchorAttr = (MvAttrPt) os.readObject( e, "attrAnchorXY" );
		shearAttr = (MvAttrF) os.readObject( e, "attrShear" );
		opacityAttr = (MvAttrF) os.readObject( e, "attrOpacity" );
	}

	/** 書き出し */
	@Override
	public void write(XsWriter os, Element e) {
		// The superclass state goes into its own element first, and then each attribute is stored
		// under a fixed key. No version number is written.
		Element se;
		se = os.addSuper( e );
		super.write(os, se);

		os.writeObject( e, "attrXY", positionAttr );
		os.writeObject( e, "attrScaleX", scaleXAttr );
		os.writeObject( e, "attrScaleY", scaleYAttr );
		os.writeObject( e, "attrRotate", rotateAttr );

		os.writeObject( e, "attrAnchorXY", anchorAttr );
		os.writeObject( e, "attrShear", shearAttr );
		os.writeObject( e, "attrOpacity", opacityAttr );

	}

	/**
	 * Leaves every attribute field null until copyFrom or read assigns it.
	 */
	public MvEffect_VisualDefault() {
	}

	/** コンストラクタ */
	public MvEffect_VisualDefault( IMvTrack track ) {
		super( track, EFFECT_ID, MovieStrings.lookup("MOVI-0014"), false );

		// Scale and opacity start at 100, shown as percent; position, anchor, rotation and shear
		// start at 0. Only opacity gets explicit bounds, 0 and 100.
		positionAttr = new MvAttrPt( track, positionId, MovieStrings.lookup("MOVI-0015"), 0, 0 );
		scaleXAttr = new MvAttrF( track, scaleXId, MovieStrings.lookup("MOVI-0016"), 100 );
		scaleYAttr = new MvAttrF( track, scaleYId, MovieStrings.lookup("MOVI-0017"), 100 );
		rotateAttr = new MvAttrF( track, rotateId, MovieStrings.lookup("MOVI-0018"), 0 );
		anchorAttr = new MvAttrPt( track, anchorId, MovieStrings.lookup("MOVI-0019"), 0, 0 );
		shearAttr = new MvAttrF( track, shearId, MovieStrings.lookup("MOVI-0020"), 0 );
		opacityAttr = new MvAttrF( track, opacityId, MovieStrings.lookup("MOVI-0021"), 100, 0, 100 );

		// Registration order here puts shear before anchor; the editor order is set separately in
		// buildAnimators.
		addAttr( positionAttr );
		addAttr( scaleXAttr );
		addAttr( scaleYAttr );
		addAttr( rotateAttr );
		addAttr( shearAttr );
		addAttr( anchorAttr );
		addAttr( opacityAttr );
	}


	//============================================================
	//	編集ＵＩ
	//------------------------------------------------------------
	/** アニメーター生成 */
	@Override
	protected void buildAnimators() {
		AttrGroup trgtop = new AttrGroup( track, "layout", MovieStrings.lookup("MOVI-0014"), this );
		trgtop.addChild( new PointAttr( track, positionAttr, "position", MovieStrings.lookup("MOVI-0022") ) );
		// One linked control edits both the x and y scale attributes.
		trgtop.addChild( new LinkedFloatAttr( track, scaleXAttr, scaleYAttr, "scale", MovieStrings.lookup("MOVI-0023") ) );
		trgtop.addChild( new FloatAttr( track, rotateAttr, "rotate", MovieStrings.lookup("MOVI-0024") ) );
		// Shear uses two decimals and a 0.01 slider step, while opacity below uses whole percent.
		trgtop.addChild( new NumberAttr( track, shearAttr, "shear", MovieStrings.lookup("MOVI-0020"), "", 2, 0.01f ) );
		trgtop.addChild( new PointAttr( track, anchorAttr, "anchor", MovieStrings.lookup("MOVI-0019") ) );
		trgtop.addChild( new NumberAttr( track, opacityAttr, "opacity", MovieStrings.lookup("MOVI-0021"), "%", 0, 1.0f ) );

		setAnimators( new EffectAttrBase[]{ trgtop } );
	}


	@Override
	public Object copy() {
		MvEffect_VisualDefault copy = new MvEffect_VisualDefault();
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
		MvEffect_VisualDefault s = (MvEffect_VisualDefault)ano;
		super.copyFrom( ano );

		// Each field is resolved by id after super.copyFrom, so it refers to this copy's attribute
		// and not to the source's.
		positionAttr = (MvAttrPt)getAttr( s.positionAttr.getId() );
		scaleXAttr = (MvAttrF)getAttr( s.scaleXAttr.getId() );
		scaleYAttr = (MvAttrF)getAttr( s.scaleYAttr.getId() );
		rotateAttr = (MvAttrF)getAttr( s.rotateAttr.getId() );

		anchorAttr = (MvAttrPt)getAttr( s.anchorAttr.getId() );
		shearAttr = (MvAttrF)getAttr( s.shearAttr.getId() );
		opacityAttr = (MvAttrF)getAttr( s.opacityAttr.getId() );
	}
}
