/*
 * Animates the visibility of each part of a Live2D model as an integer attribute on a movie track,
 * with 1 for shown and 0 for hidden. The constructor walks the model's parts array and creates one
 * attribute per part, seeded from that part's current visibility. It registers each attribute with
 * the base effect and keeps it in partsVisibleAttrs, which serialization, copying and the editor
 * rely on. Evaluation combines the attribute's value at the frame with the incoming value, and
 * leaves the incoming value untouched for ids this effect does not own.
 */
package jp.lanlanex.movie.effect;

import java.util.ArrayList;

import a.Translator;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.range.RangeMap;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.editor.IntSpinnerAttr;
import jp.lanlanex.movie.effect.attr.value.IntSequence;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * パーツ表示制御
 * 
 */
public class MvEffect_Live2DPartsVisible extends IMvEffect {

	/**
	 * The effect's display name, shared by the constructor and by the editor group.
	 */
	private static final String label = Translator.tr2("CUBI-1361");

	/** エフェクトＩＤ */
	public static final EffectID EFFECT_ID = new EffectID("Effects:Live2DPartsVisible");

	/** パーツの表示制御属性 */
	MvAttrI[] partsVisibleAttrs;

	/** 標準コンストラクタ */
	public MvEffect_Live2DPartsVisible() {
	}

	/** コンストラクタ */
	public MvEffect_Live2DPartsVisible( MvTrack_Live2DModel track, RangeMap rangeMap ) {
		super( track, EFFECT_ID, label, false );

		// 属性群を生成する
		createAttrs( track, rangeMap );
	}

	@Override
	public Object copy() {
		MvEffect_Live2DPartsVisible copy = new MvEffect_Live2DPartsVisible();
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
		MvEffect_Live2DPartsVisible obj = (MvEffect_Live2DPartsVisible)ano;
		// This runs after super.copyFrom, so each id resolves to this instance's own attribute,
		// kept in the source's order.
		super.copyFrom( ano );
		partsVisibleAttrs = new MvAttrI[obj.partsVisibleAttrs.length];
		for( int i=0; i<obj.partsVisibleAttrs.length; i++ ) {
			partsVisibleAttrs[i] = (MvAttrI)getAttr(obj.partsVisibleAttrs[i].getId());
		}
	}

	//============================================================
	//	シリアライズ
	//------------------------------------------------------------
	/** 読み込み */
	@Override
	public void read(XsReader os, Element e) throws XmlSerializeException {
		// The stored version is read, but every version loads the same single list.
		os.readVersion(e);
		super.read(os, os.getSuperElement(e));

		partsVisibleAttrs = (MvAttrI[])os.readObject( e, "attrList" );
	}

	/** 書き出し */
	@Override
	public void write(XsWriter os, Element e) {
		Element se;
		se = os.addSuper( e );
		super.write(os, se);

		os.writeVersion( e, 1002 );

		os.writeObject( e, "attrList", partsVisibleAttrs );

	}

	//============================================================
	//	属性の生成と設定
	//------------------------------------------------------------
	/**
	 *	Live2D のパーツの可視属性値を構築する
	 *
	 *	@param track Live2D モデルのトラック
	 *	@param rangeMap　トラックに存在しているパーツＩＤのリスト
	 */
	private void createAttrs( MvTrack_Live2DModel track, RangeMap rangeMap ) {
		Model model = track.getModel();
		ArrayList<MvAttrI> attrlist = new ArrayList<MvAttrI>();

		PartsData[] pds = model.getPartsDataArray();
		for(int i=0; i<pds.length; i++ ) {
			PartsData pd = pds[i];
			// The part's data id keys two things: the attribute id, after the live2dPartsVisible:
			// prefix, and the KEY_PARTS_VISIBLE_ID option.
			jp.lanlanex.model3Dp.IDa.PartsData dataid = pd.getPartsData();
			boolean isvisible = pd.isVisible();

			// The default is the part's current visibility as 1 or 0, with 0 and 1 as the bounds.
			MvAttrI newattr = new MvAttrI( track,
												new AttrID("live2dPartsVisible:"+dataid),
												pd.getLocalName(),
												isvisible ? 1 : 0,
												0,
												1
											 );
			newattr.setAdaptType( AdaptType.ABSOLUTE );

			// アニメーション制御を止めて可視の設定をし、キーも削除して初期値を設定しておく
			newattr.setValueSequence( new IntSequence(0, isvisible ? 1 : 0) );

			// ＩＤを登録しておく
			newattr.setOption( "KEY_PARTS_VISIBLE_ID", dataid );

			// The same attribute object goes into both the array and the base effect.
			attrlist.add( newattr );

			addAttr( newattr );
		}
		partsVisibleAttrs = attrlist.toArray( new MvAttrI[0] );
	}


	//============================================================
	//	評価プロセス
	//------------------------------------------------------------
	/** <span class="en">for runtime evaluator</span><span class="ja">エフェクトプロセス</span><br>
	 *  指定したパラメータ、およびフレームで該当の属性に対する値を返します。<br>
	 *  「＊該当属性がこのエフェクトに存在しない時は、既定値または値そのものを変更してはいけない」<br>
	 *  <br>
	 *  return_val = defaultValue;<br>
	 *  if( isEffectEnable() ) {<br>
	 *  　　対象属性の評価値を求めます。<br>
	 *  　　return_val ...<br>
	 *  }<br>
	 *  return ...;
	 *  
	 *  @param attrId ... 属性Id
	 *  @param defaultValue ... 既定値
	 *  @param lastVal ... デフォルト値は持たずに直前の値があるときに利用
	 *  @param frame ... フレーム指定
	 *  @param multiple ... 乗算フラグ
	 *  @param weight ... 初期評価値
	 *  
	 *  @return 処理された値
	 */
	@Override
	public double evaluate( AttrID attrId, double defaultValue, double lastVal, int frame, boolean multiple, double weight ) {
		IMvAttr attr = getAttr( attrId );
		if( attr==null ) {
			return defaultValue;
		}

		if( isActive() && attr.isActive() ) {
			// Only integer attributes are evaluated. The value at the frame is a product with
			// weight or a sum when isAdaptive is true, and replaces the incoming value otherwise.
			// Example: a hidden part, value 0, that is not adaptive yields 0 whatever came in.
			if( attr instanceof MvAttrI ) {
				double value = ((MvAttrI)attr).getValue( frame );
				boolean adaptive = isAdaptive( attrId );
				if( multiple ) {
					defaultValue = adaptive ? (defaultValue * value * weight) : value;
				}else {
					defaultValue = adaptive ? (defaultValue + value) : value;
				}
			}
		}
		return defaultValue;
	}

	//============================================================
	//	編集ＵＩ
	//------------------------------------------------------------
	/** アニメーター生成 */
	@Override
	protected void buildAnimators() {
		AttrGroup trgtop = new AttrGroup( track, "live2dParam", label, this );

		// One integer spinner for each part, in the order of the model's parts array.
		for( int ai=0; ai<partsVisibleAttrs.length; ai++ ) {
			MvAttrI attr = partsVisibleAttrs[ai];

			trgtop.addChild( new IntSpinnerAttr( track, attr, attr.getId().toString(), attr.getName(), "", 1, 1.0f ) );
		}

		setAnimators( new EffectAttrBase[]{trgtop} );
	}
}
