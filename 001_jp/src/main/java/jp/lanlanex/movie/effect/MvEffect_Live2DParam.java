/*
 * Drives Live2D model parameters from a movie track. There is one floating-point attribute for
 * each model parameter listed in the range map, plus an integer frame-step attribute that makes
 * parameter motion advance in discrete steps. The constructor builds these attributes from the
 * model's parameter definitions, registers each with the base effect and keeps them in paramAttrs;
 * findAttr, copyFrom and buildAnimators all work from that array. At evaluation the frame is first
 * snapped to the frame-step keys, and the attribute's value at the snapped frame is then combined
 * with the incoming value. Files older than version 1001 gain the frame-step attribute when they
 * are loaded.
 */
package jp.lanlanex.movie.effect;

import java.util.ArrayList;

import a.Translator;

import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.range.RangeMap;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.editor.IntSpinnerAttr;
import jp.lanlanex.movie.effect.attr.editor.NumberAttr;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/** Live2D パラメータ制御エフェクト */
public class MvEffect_Live2DParam extends IMvEffect {

	/** パラメータ値の離散送りステップ数を表す属性ＩＤ */
	private static final AttrID frameStepId = new AttrID("live2dParam_frameStep");
	
	/** エフェクトＩＤ */
	public static final EffectID EFFECT_ID = new EffectID("Effects:Live2DParam");

	/** Live2Dのパラメータ毎の属性 */
	MvAttrF[] paramAttrs;

	//============================================================
	//	構築
	//------------------------------------------------------------
	/** 標準コンストラクタ */
	public MvEffect_Live2DParam() {}

	/** コンストラクタ */
	public MvEffect_Live2DParam( MvTrack_Live2DModel track, RangeMap rangeMap ) {
		// エフェクトＩＤとラベルの指定
		super( track, EFFECT_ID, Translator.tr2("CUBI-1359"), false );

		// 属性群の生成
		createAttrs( track, rangeMap );
	}

	@Override
	public Object copy() {
		MvEffect_Live2DParam copy = new MvEffect_Live2DParam();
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
		// This runs after super.copyFrom, so each lookup by id finds this instance's own
		// attribute. paramAttrs then refers to those attributes, in the source's order, and not to
		// the source's objects.
		MvEffect_Live2DParam obj = (MvEffect_Live2DParam)ano;
		super.copyFrom( ano );
		paramAttrs = new MvAttrF[obj.paramAttrs.length];
		for( int i=0; i<obj.paramAttrs.length; i++ ) {
			paramAttrs[i] = (MvAttrF)getAttr(obj.paramAttrs[i].getId());
		}
	}

	//============================================================
	//	シリアライズ
	//------------------------------------------------------------
	/** 読み込み */
	@Override
	public void read(XsReader os, Element e) throws XmlSerializeException {
		int version = os.readVersion(e);
		super.read(os, os.getSuperElement(e));

		// The array is read back under the same key that write uses. findAttr and buildAnimators
		// iterate over it.
		paramAttrs = (MvAttrF[])os.readObject( e, "attrList" );

		// Files from before version 1001 had no frame-step attribute, so it is created here with
		// its starting value of 1. Every parameter attribute is also forced to absolute mode. A
		// failure on one attribute is printed, and the remaining attributes are still processed.
		if( version<1001 ) {
			addFrameStepAttr();

			// 古いバージョンでは全属性を絶対値として扱う
			for( int i=0; i<paramAttrs.length; i++ ) {
				try {
					paramAttrs[i].setAdaptType( AdaptType.ABSOLUTE );
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return;
		}
	}

	private void addFrameStepAttr() {
		// An integer attribute that starts at 1. It takes 0 and 10 as bounds, in the same order
		// createAttrs passes minimum and maximum. evaluate reads it through frameStepId.
		addAttr( new MvAttrI(track,frameStepId,Translator.tr2("CUBI-1360"),1,0,10) );
	}

	/** 書き出し */
	@Override
	public void write(XsWriter os, Element e) {
		Element se;
		se = os.addSuper( e );
		super.write(os, se);

		//バージョン管理のための情報記録
		os.writeVersion( e, 1002 );

		os.writeObject( e, "attrList", paramAttrs );

	}

	//============================================================
	//	属性の生成と設定
	//------------------------------------------------------------
	/**
	 *	Live2D のパラメータに付随する属性値を構築する
	 *
	 *	@param track Live2D モデルのトラック
	 *	@param rangeMap　トラックに存在しているパラメータ名のリスト
	 */
	private void createAttrs(MvTrack_Live2DModel track,  RangeMap rangeMap ) {
		Model model = track.getModel();
		ArrayList<MvAttrF> attrlist = new ArrayList<MvAttrF>();

		// The frame-step attribute is registered before any parameter attribute.
		addFrameStepAttr();

		ParamDefDouble[] pds = model.getDoubleParamDefs();
		for(int i=0; i<pds.length; i++ ) {
			// Only parameters present in the range map get an attribute; the model's other
			// parameters are skipped.
			if( rangeMap.hasEntry(pds[i].getId()) ) {
				ParamDefDouble pd = pds[i];

				// The live2dParam: prefix keeps the id apart from other attribute ids. The name,
				// default and bounds come from the parameter definition.
				MvAttrF newattr = new MvAttrF( track,
												new AttrID("live2dParam:"+pd.getId()),
												pd.getName(),
												pd.getDefaultValue(),
												pd.getMinValue(),
												pd.getMaxValue()
											 );
				newattr.setAdaptType( AdaptType.ABSOLUTE );

				// アニメーション制御を止めてデフォルト値を設定し、キーも削除して初期値を設定しておく
				newattr.setValueSequence( SequenceUtil.createOriginalSequence(0, pd.getDefaultValue()) );

				// ＩＤを登録しておく
				newattr.setOption( "KEY_PARAM_ID", pd.getId() );

				// フェードイン・アウトの設定
				newattr.setOption( "KEY_ATTR_FADE_IN", Integer.valueOf(-1) );
				newattr.setOption( "KEY_ATTR_FADE_OUT", Integer.valueOf(-1) );

				// The same attribute object goes into both the array and the base effect. findAttr
				// later matches on the KEY_PARAM_ID option set above.
				attrlist.add( newattr );

				addAttr( newattr );
			}
		}
		paramAttrs = attrlist.toArray( new MvAttrF[0] );
	}

	/**
	 *	指定したパラメータの属性値を検索して得る
	 *
	 *	@param param パラメータidを指定する
	 *	@return 検出した属性値。存在しない場合は null
	 */
	public MvAttrF findAttr( Param param ) {
		// A linear scan that compares each stored KEY_PARAM_ID option with param. The first match
		// wins, and null means this effect has no attribute for that parameter.
		for( int i=0; i<paramAttrs.length; i++ ) {
			if( param.equals((Param)paramAttrs[i].getOption( "KEY_PARAM_ID" )) ) {
				return paramAttrs[i];
			}
		}
		return null;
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
		// Ids that this effect does not own pass the incoming value through unchanged.
		if( attr==null ) {
			return defaultValue;
		}

		if( isActive() && attr.isActive() ) {

			// 最初にパラメータ値の離散送りステップ数を加味しておきます
			MvAttrI frameStepAttr = (MvAttrI)getAttr( frameStepId );
			// The loop stops at the first key after frame, so with ascending keys, keys[ki-1] is
			// the latest key at or before the frame; the step count is read at that key.
			if( frameStepAttr!=null ) {
				int[] keys = frameStepAttr.getKeyFrames();
				int ki;
				for( ki=0; ki<keys.length; ki++ ) {
					if( frame<keys[ki] ) {
						break;
					}
				}
				int old_frame=-1;
				if( ki<=0 ) {
					old_frame = -1;
				}else {
					old_frame = keys[ki-1];
				}
				// Before the first key, or when that key is negative, the frame is left as it is.
				if( old_frame>=0 ) {
					// A step of 0 freezes the frame at the key, and a step of 1 leaves it
					// unchanged. Larger steps round the offset from the key down to a multiple of
					// the step. Example: key at 10, step 4, frame 17 gives 10 + (7/4)*4 = 14, so
					// frames 14 to 17 share one value.
					int frameStep = (int)frameStepAttr.getValue( old_frame );
					if( frameStep==0 ) {
						frame = old_frame; // 変化しないため直前のフレーム値を使用する
					}else if( frameStep==1 ) {
						// 分割数が１の時はそのまま
					}else {
						// 分割数が current〜next の間に対して等分割したステップになるように frame を調整する
						frame = old_frame + ( (frame - old_frame) / frameStep ) * frameStep;
					}
				}
			}
			if( attr instanceof MvAttrF ) {
				double value = ((MvAttrF)attr).getValue( frame );
				// When isAdaptive is true, the value is combined with the incoming one: a product
				// with weight when multiple is set, otherwise a sum. When it is false, the value
				// replaces the incoming one. Example: incoming 2 and value 0.5 without multiple
				// give 2.5 if adaptive, otherwise 0.5.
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
		AttrGroup trgtop = new AttrGroup( track, "live2dParam", Translator.tr2("CUBI-1359"), this );

		for( int ai=0; ai<paramAttrs.length; ai++ ) {
			MvAttrF attr = paramAttrs[ai];

			// Precision follows the attribute's span. Below 0.5 gives 4 decimals and a 0.001
			// slider step, up to 3.0 gives 3 and 0.01, below 20 gives 2 and 0.1, and anything
			// larger gives 1 and 1.0. A parameter from -1 to 1 has a span of 2 and gets 3
			// decimals.
			double range = attr.getRangeMax() - attr.getRangeMin();
			int decimal;
			float slidermag;
			if( range<0.5 ) {
				decimal = 4;
				slidermag = 0.001f;
			}else if( range<=3.0 ) {
				decimal = 3;
				slidermag = 0.01f;
			}else if( range<20.0 ) {
				decimal = 2;
				slidermag = 0.1f;
			}else {
				decimal = 1;
				slidermag = 1.0f;
			}
			trgtop.addChild( new NumberAttr( track, attr, attr.getId().toString(), attr.getName(), "", decimal, slidermag ) );
		}
		// The frame-step control comes after every parameter control, and is added only when that
		// attribute exists.
		MvAttrI frameStepAttr = (MvAttrI)getAttr( frameStepId );
		if( frameStepAttr!=null ) {
			trgtop.addChild( new IntSpinnerAttr( track, frameStepAttr, frameStepAttr.getId().toString(), frameStepAttr.getName(), "", 3, 1.0f ) );
		}

		setAnimators( new EffectAttrBase[]{trgtop} );
	}
}
