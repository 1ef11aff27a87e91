/*
 * Attribute identifiers shared by the effects and by their evaluators; each effect registers an
 * attribute under one of these ids, and SoundVolume inherits them to look up volume.
 */
package jp.lanlanex.movie.effect;

/**
 * エフェクト属性ＩＤ定義
 */
public interface EffectAttrIds {

	static public final AttrID positionId = new AttrID( "xy" );
	static public final AttrID scaleXId = new AttrID( "scalex" );
	static public final AttrID scaleYId = new AttrID( "scaley" );
	static public final AttrID rotateId = new AttrID( "rotate" );
	static public final AttrID anchorId = new AttrID( "anchor" );
	static public final AttrID shearId = new AttrID( "shear" );
	static public final AttrID opacityId = new AttrID( "opacity" );
	static public final AttrID volumeId = new AttrID( "volume" );
}
