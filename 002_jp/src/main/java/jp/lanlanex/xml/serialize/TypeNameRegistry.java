/*
 * Keeps a two-way registry between short type names and fully qualified class names, filled once
 * by the static initializer. Each putShort call appends to an insertion-ordered forward map.
 * buildReverseMap then derives the class-to-name map, where the earliest registered name for a
 * class wins. getClassName resolves a short name through the forward map, and getShortName
 * resolves a class name through the reverse map. When the DEVELOPER_MODE system property is set,
 * duplicate short names are rejected, and each class that has no short name is reported once on
 * stderr as a ready-made registration line.
 */
package jp.lanlanex.xml.serialize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import a.CoreStrings;
import jp.lanlanex.util.PathTemplate;

public class TypeNameRegistry
{
	/**
	 * Short name to class-name string, one entry per short name; several names may share a class.
	 * Insertion order matters because buildReverseMap walks it in registration order.
	 */
	public static final LinkedHashMap nameToClass = new LinkedHashMap() ;
	/**
	 * Class-name string to its preferred short name, filled only by buildReverseMap, so entries
	 * added to nameToClass later are invisible to getShortName until the reverse map is rebuilt.
	 */
	public static final HashMap classToName = new HashMap() ;
	
	/**
	 * Read once during class initialization; setting the property afterwards does not turn the
	 * checks and hints on.
	 */
	static boolean developerMode = System.getProperty( "DEVELOPER_MODE" ) != null ;
	
	/**
	 * Order of registration decides reverse names. For example, "String" is put before "s", so
	 * getShortName("java.lang.String") yields "String" while both names still resolve forward.
	 */
	static
	{
		//	基本クラス
		putShort( "String"	, "java.lang.String"		) ;
		putShort( "s"		, "java.lang.String"		) ;
		putShort( "i"		, "java.lang.Integer"		) ;
		putShort( "d"		, "java.lang.Double"		) ;
		putShort( "f"		, "java.lang.Float"			) ;
		//-----------------------------------------------------
		//	クラス登録		Classの短縮名
		//-----------------------------------------------------
		putShort( "LDColor" , "jp.telvifen.type_editor.LDColor"	);
		// "Rectagnle2D.Double" is the first name registered for LDRectF, so it becomes that
		// class's reverse name; "rectd", "rectf", "Rectagnle2D.Float" and "LDRectF" only resolve
		// forward. Keys match exactly as spelled.
		putShort( "Rectagnle2D.Double" , "jp.telvifen.type_editor.LDRectF"	);
		putShort( "rectd" , "jp.telvifen.type_editor.LDRectF"	);
		putShort( "Rectagnle2D.Float" , "jp.telvifen.type_editor.LDRectF"	);
		putShort( "rectf" , "jp.telvifen.type_editor.LDRectF"	);
		putShort( "Rectagnle"			, "jp.telvifen.type_editor.LDRect"	);
		putShort( "rect"				, "jp.telvifen.type_editor.LDRect"	);
		putShort( "LDRectF"			, "jp.telvifen.type_editor.LDRectF"	);
		putShort( "LDRect"				, "jp.telvifen.type_editor.LDRect"	);
		// Likewise "Point2D.Double" is the earliest of the five names for LDPointF and is what
		// getShortName returns for it.
		putShort( "Point2D.Double" , "jp.telvifen.type_editor.LDPointF"	);
		putShort( "Point2D.Float" , "jp.telvifen.type_editor.LDPointF"	);
		putShort( "Point"			, "jp.telvifen.type_editor.LDPoint"	);
		putShort( "LDPointF"			, "jp.telvifen.type_editor.LDPointF"	);
		putShort( "ptd" , "jp.telvifen.type_editor.LDPointF"	);
		putShort( "ptf" , "jp.telvifen.type_editor.LDPointF"	);
		putShort( "LDPoint"			, "jp.telvifen.type_editor.LDPoint"	);
		putShort( "pt" , "jp.telvifen.type_editor.LDPoint"	);
		putShort( "TestSerializable"	, "jp.lanlanex.xml.serialize.TestSerializable"		);
		putShort( "TestSerializable2"	, "jp.lanlanex.xml.serialize.TestSerializable2"	);
		putShort( "Angle3D", "jp.lanlanex.graphics.threeD.Angle3D"	) ;
		putShort( "FDrawPt", "jp.lanlanex.grid.draw.FDrawPt"	) ;
		putShort( "FDrawCurve", "jp.lanlanex.grid.draw.FDrawCurve"	) ;
		putShort( "TextVar"	 , "jp.lanlanex.framework.param.TextVar"	) ;
		putShort( "FontVar"	 , "jp.lanlanex.framework.param.FontVar"	) ;

		// Model classes are registered before animator, design, piclet and movie classes, which
		// affects which alias wins where a class is registered in more than one group.
		registerModelClasses() ;
		registerAnimatorClasses() ;
		registerDesignClasses() ;
		registerPicletClasses() ;
		registerMovieClasses() ;
		// The herb names are added only if HERB is set when the class initializes; otherwise
		// getClassName returns null for names such as "str" or "map".
		if ( System.getProperty( "HERB" ) != null )
		{
			registerHerbClasses() ;
		}
		// Must stay last so the reverse map sees every registration above.
		buildReverseMap() ;
	}
	
	//	短縮名→クラス名の表からクラス名→短縮名の表を作る（最初に登録された短縮名を優先）
	public static void buildReverseMap()
	{
		// Iteration follows LinkedHashMap insertion order. A name re-put with putShort keeps its
		// original position even though its class changes.
		Iterator it = nameToClass.keySet().iterator() ;
		for ( ; it.hasNext() ; )
		{
			String name = (String) it.next() ;
			String className = (String) nameToClass.get( name ) ;
			// Only missing entries are filled, so calling this again never replaces an existing
			// reverse name. For example, the TimeLayer class gets "TimeGroup", because that name
			// is put before "TimeLayer".
			if ( classToName.get( className ) == null )
			{
				classToName.put( className , name ) ;
			}
		}
	}
	
	//=====================================================
	//	デザイン関係
	//=====================================================
	private static void registerDesignClasses()
	{
		//=====================================================
		//	色定義
		//=====================================================
		putShort( "ColorVar"				, "jp.lanlanex.design.color.ColorVar"	);
		putShort( "ColorXsParamRef"				, "jp.lanlanex.design.color.ColorXsParamRef"	);
		putShort( "ColorFilterBri"				, "jp.lanlanex.design.color.ColorFilterBri"	);
		putShort( "ColorXs"				, "jp.lanlanex.design.color.ColorXs"	);
		//=====================================================
		putShort( "BufferedImageLayer"				,	"jp.lanlanex.design.layer.core.BufferedImageLayer"	);
		putShort( "ColorXsParam"				, "jp.lanlanex.design.color.ColorXsParam"	);
		putShort( "TextLayer"				, "jp.lanlanex.design.layer.core.TextLayer"	);
		//=====================================================
		//	パレット
		//=====================================================
		putShort( "PMLayoutWorkspace", "jp.lanlanex.design.framework.palette.PMLayoutWorkspace" ) ;
		putShort( "PaletteID", "jp.lanlanex.design.framework.palette.PaletteID" ) ;
		//	レイアウト
		putShort( "PMRootContainer", "jp.lanlanex.design.framework.palette.layout.PMRootContainer" ) ;
		putShort( "PMSplitContainer", "jp.lanlanex.design.framework.palette.layout.PMSplitContainer" ) ;
		putShort( "PMContentsBox", "jp.lanlanex.design.framework.palette.layout.PMContentsBox" ) ;
		putShort( "PMPaletteBox", "jp.lanlanex.design.framework.palette.layout.PMPaletteBox" ) ;
		putShort( "PMPaletteFrame", "jp.lanlanex.design.framework.palette.ui.PMPaletteFrame" ) ;
		
	}
	//=====================================================
	//	アニメーション関係
	//=====================================================
	private static void registerAnimatorClasses()
	{
		//	アニメーション定義
		putShort( "AnimatorDoc", "jp.lanlanex.animator.AnimatorDoc" ) ;
		putShort( "ImageCanvas", "jp.lanlanex.design.layer.ImageCanvas" ) ;
		putShort( "TimeLine", "jp.lanlanex.animator.timeline.TimeLine" ) ;
		putShort( "TimeGroup", "jp.lanlanex.animator.timeline.timelayer.TimeLayer" ) ;
		putShort( "TimeLayer", "jp.lanlanex.animator.timeline.timelayer.TimeLayer" ) ;
		putShort( "TimeLayerFolder", "jp.lanlanex.animator.timeline.timelayer.TimeLayerFolder" ) ;
		putShort( "TimeLayerAttribute", "jp.lanlanex.animator.timeline.timelayer.TimeLayerAttribute" ) ;
		putShort( "KeyFrame", "jp.lanlanex.animator.timeline.KeyFrame" ) ;
		putShort( "Tween", "jp.lanlanex.animator.timeline.Tween" ) ;
		
		putShort( "LayerRef", "jp.lanlanex.design.layer.core.LayerRef" ) ;
		putShort( "ModelLayer", "jp.lanlanex.model3Dp.layer.ModelLayer" ) ;
		putShort( "IBaseDataCreator", "jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator" ) ;
		// Same class as "DdPointShapeFill", which registerModelClasses puts earlier, so the
		// reverse map keeps that spelling; the two keys differ only in case and are both kept.
		putShort( "DDPointShapeFill", "jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill" ) ;
		putShort( "ParamDouble", "jp.lanlanex.framework.param.ParamDouble" ) ;
		putShort( "ContainerLayer", "jp.lanlanex.design.layer.core.ContainerLayer" ) ;
		putShort( "AnimatorTemplate", "jp.lanlanex.animator.template.AnimatorTemplate" ) ;
		putShort( "PicUIModel", "jp.lanlanex.model3Dp.app_avatar.ui.scene.PicUIModel" ) ;
		// Nested classes use the binary name with "$" as the class string, which is the form
		// Class.getName reports and Class.forName expects, while the short name uses ".".
		putShort( "TimeLayerFolder.HandleLayer", "jp.lanlanex.animator.timeline.timelayer.TimeLayerFolder$HandleLayer" ) ;
		putShort( "SimpleEasing", "jp.lanlanex.graphics.interpolate.SimpleEasing" ) ;
		putShort( "ClipLayer", "jp.lanlanex.design.layer.core.ClipLayer" ) ;
		
		putShort( "SimpleAffineTransform", "jp.lanlanex.graphics.transform.SimpleAffineTransform" ) ;
	}
	private static void registerPicletClasses()
	{
		putShort( "PicUIText", "jp.lanlanex.piclet.ui.gadget.PicUIText" ) ;
		putShort( "PicUIFont", "jp.lanlanex.piclet.ui.gadget.PicUIFont" ) ;
		putShort( "PicUIColor", "jp.lanlanex.piclet.ui.gadget.PicUIColor" ) ;
		putShort( "PicUIFloat", "jp.lanlanex.piclet.ui.gadget.PicUIFloat" ) ;
		
		putShort( "PicUIEmpty", "jp.lanlanex.piclet.ui.gadget.PicUIEmpty" ) ;
		putShort( "PicUIPipe", "jp.lanlanex.piclet.ui.gadget.PicUIPipe" ) ;
		
		putShort( "PicLogo3dData", "jp.lanlanex.piclet.logo3d.data.PicLogo3dData" ) ;
	}
	//=====================================================
	//	ムービー関係
	//=====================================================
	private static void registerMovieClasses()
	{
		//-----------------------------------------------------
		//	ムービードキュメント
		//-----------------------------------------------------
		putShort( "L2DAnimeProject"		, "jp.telvifen.anime.L2DAnimeProject"	);		//	プロジェクト
		putShort( "L2DAnimeDoc"			, "jp.telvifen.anime.L2DAnimeDoc"	);
		putShort( "MvScene"				, "jp.lanlanex.movie.scene.MvScene"	);		//	シーン
		putShort( "MvMovieInfo"			, "jp.lanlanex.movie.core.MvMovieInfo"	);	//	シーンのムービー情報
		putShort( "MvTrack_Group"			, "jp.lanlanex.movie.track.MvTrack_Group"	);	//	トラックグループ
		
		putShort( "TrackID"		, "jp.lanlanex.movie.track.TrackID"	);
		//-----------------------------------------------------
		//	エフェクトマネージャ
		//-----------------------------------------------------
		putShort( "MvEffectManager"		, "jp.lanlanex.movie.track.MvEffectManager"	);	//	エフェクトマネージャー
		putShort( "IMvEffect"		, "jp.lanlanex.movie.effect.IMvEffect"	);	//	エフェクト
		//	汎用エフェクト
		putShort( "MvEffect_VisualDefault"		, "jp.lanlanex.movie.effect.MvEffect_VisualDefault"	);	//	エフェクト
		putShort( "EffectID"		, "jp.lanlanex.movie.effect.EffectID"	);	//	エフェクトID
		putShort( "IMvAttr"		, "jp.lanlanex.movie.effect.attr.IMvAttr"	);	//	アトリビュート基本
		putShort( "MvAttrPt"		, "jp.lanlanex.movie.effect.attr.MvAttrPt"	);
		
		// "ID_Attr" is put before "AttrID" for the same class, so getShortName returns "ID_Attr".
		putShort( "ID_Attr"		, "jp.lanlanex.movie.effect.AttrID"	);	//	アトリビュート
		putShort( "AttrID"			, "jp.lanlanex.movie.effect.AttrID"	);	//	アトリビュート
		putShort( "IMvAttr.AdaptType"			, "jp.lanlanex.movie.effect.attr.IMvAttr$AdaptType"	);	//	アトリビュート
		putShort( "XY_TNSSequence"			, "jp.lanlanex.movie.effect.attr.xy.XY_TNSSequence"	);	//	XY_TNS Sequence
		putShort( "PtTNS"			, "jp.lanlanex.movie.effect.attr.xy.PtTNS"	);
		putShort( "MvAttrF"			, "jp.lanlanex.movie.effect.attr.MvAttrF"	);	//	アトリビュート F
		putShort( "SplineSequence"			, "jp.lanlanex.movie.effect.attr.value.SplineSequence"	);
		putShort( "SeqPt"			, "jp.lanlanex.movie.effect.attr.value.SeqPt"	);
		putShort( "PointSequence"			, "jp.lanlanex.movie.effect.attr.value.PointSequence"	);	//	点配列
		putShort( "IMvTrack"		, "jp.lanlanex.movie.track.IMvTrack"	);
		putShort( "MvTrack_Sound"		, "jp.lanlanex.movie.track.MvTrack_Sound"	);	//	サウンドトラック
		putShort( "MvEffect_SoundDefault"		, "jp.lanlanex.movie.effect.MvEffect_SoundDefault"	);	//	エフェクト
		putShort( "MvTrack_Live2DModel"		, "jp.lanlanex.movie.track.MvTrack_Live2DModel"	);
		putShort( "MvEffect_Live2DParam"		, "jp.lanlanex.movie.effect.MvEffect_Live2DParam"	);	//	エフェクト
		putShort( "MvEffect_Live2DColor"		, "jp.lanlanex.movie.effect.MvEffect_Live2DColor"	);	//	エフェクト
		putShort( "MvAttrColor"		, "jp.lanlanex.movie.effect.attr.MvAttrColor"	);
		putShort( "ColorSequence"		, "jp.lanlanex.movie.effect.attr.color.ColorSequence"	);
		putShort( "ColorKey"		, "jp.lanlanex.movie.effect.attr.color.ColorKey"	);
		putShort( "ResourceRef"		, "jp.lanlanex.movie.res.ResourceRef"	);	//	リソースへのリンク
		putShort( "MvTrack_QuickTime"		, "jp.lanlanex.movie.track.MvTrack_QuickTime"	);	//	QuickTime
		putShort( "Res_Linked_QTClone"		, "jp.lanlanex.movie.track.resource.Res_Linked_QTClone"	);	//	QuickTime
		putShort( "Res_Linked_Model"		, "jp.lanlanex.movie.track.resource.Res_Linked_Model"	);
		putShort( "MvTrack_Image"		, "jp.lanlanex.movie.track.MvTrack_Image"	);	//	画像トラック
		putShort( "Res_Linked_Image"			, "jp.lanlanex.movie.track.resource.Res_Linked_Image"	);	//	リンク画像
		putShort( "ResourceManager"		, "jp.lanlanex.movie.res.ResourceManager"	);	//	リソースの管理
		putShort( "ResData"		, "jp.lanlanex.movie.res.ResData"	);	//	リソースのデータ部分
		putShort( "OriginalSequence"		, "jp.lanlanex.movie.effect.attr.value.OriginalSequence"	);
		
		putShort( "Res_Library_Model"		, "jp.lanlanex.movie.track.resource.Res_Library_Model"	);
		putShort( "LibraryInfo"		, "jp.telvifen.cubism.ui.library.LibraryInfo"	);
		putShort( "LibID"		, "jp.telvifen.cubism.ui.library.LibID"	);
		putShort( "MvTrack_Text"		, "jp.lanlanex.movie.track.MvTrack_Text"	);
		putShort( "Shape"		, "java.awt.Shape"	);
		
		putShort( "FixedSequence"		, "jp.lanlanex.movie.effect.attr.value.FixedSequence"	);
		putShort( "MvTrack_Live2D_AnimeSq1", "jp.telvifen.anime.track.sq1.MvTrack_Live2D_AnimeSq1" ) ;
		putShort( "Res_Linked_AnimeSequence1", "jp.telvifen.anime.track.sq1.Res_Linked_AnimeSequence1" ) ;
		
		putShort( "Res_Library_Image"		, "jp.lanlanex.movie.track.resource.Res_Library_Image"	);
		putShort( "MovieSoundLevel"		, "jp.lanlanex.movie.quicktime.MovieSoundLevel"	);
		putShort( "MvEffect_LipSync", "jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync" ) ;
		putShort( "MvAttrI"		, "jp.lanlanex.movie.effect.attr.MvAttrI"	);
		putShort( "IntSequence"		, "jp.lanlanex.movie.effect.attr.value.IntSequence"	);
		putShort( "MvEffect_EyeBlink", "jp.lanlanex.movie.effect.eyeBlink.MvEffect_EyeBlink" ) ;
		
		putShort( "LibraryInfo2"		, "jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2"	);
		// Points at the same class as "LibID", which was registered earlier and stays its reverse
		// name.
		putShort( "LibID2"		, "jp.telvifen.cubism.ui.library.LibID"	);
		putShort( "Res_Library_Model2"		, "jp.lanlanex.movie.track.resource.Res_Library_Model2"	);
		putShort( "LinearSequence"		, "jp.lanlanex.movie.effect.attr.value.LinearSequence"	);
		
		putShort( "TemplateEnt"		, "jp.lanlanex.movie.ui.template.TemplateEnt"	);
		putShort( "KeyValuesDataSet"		, "jp.lanlanex.movie.ui.track.edit.KeyValuesDataSet"	);
		putShort( "Object"		, "java.lang.Object"	);
		putShort( "TrackMarker"		, "jp.lanlanex.movie.track.TrackMarker"	);
		putShort( "MvEffect_Live2DPartsVisible"		, "jp.lanlanex.movie.effect.MvEffect_Live2DPartsVisible"	);
	}
	
	private static void registerModelClasses()
	{
		putShort( "Model", "jp.lanlanex.model3Dp.Model" ) ;
		putShort( "PartsData", "jp.lanlanex.model3Dp.parts.PartsData" ) ;
		putShort( "PartsDef", "jp.lanlanex.model3Dp.partsDef.PartsDef" ) ;
		putShort( "IDa.PartsDef", "jp.lanlanex.model3Dp.IDa$PartsDef" ) ;
		putShort( "BasePt", "jp.lanlanex.model3Dp.partsDef.base.BasePt" ) ;
		putShort( "IDa.Parts", "jp.lanlanex.model3Dp.IDa$Parts" ) ;
		putShort( "DrawOrderCreatorBuilder", "jp.lanlanex.model3Dp.parts.order.DrawOrderCreatorBuilder" ) ;
		
		putShort( "IDa.DrawOrder", "jp.lanlanex.model3Dp.IDa$DrawOrder" ) ;
		putShort( "IRange", "jp.lanlanex.framework.range.IRange" ) ;
		putShort( "Range", "jp.lanlanex.framework.range.Range" ) ;
		putShort( "ID.Param", "jp.lanlanex.framework.ID$Param" ) ;
		putShort( "DrawOrderCreatorEnt", "jp.lanlanex.model3Dp.parts.order.DrawOrderCreatorEnt" ) ;
		putShort( "BDTransformCreator", "jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator" ) ;
		putShort( "IDa.BaseData", "jp.lanlanex.model3Dp.IDa$BaseData" ) ;
		putShort( "BDTransformCreatorEnt", "jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt" ) ;
		putShort( "PointGrid", "jp.lanlanex.grid.pointGrid.PointGrid" ) ;
		putShort( "GridPt", "jp.lanlanex.grid.pointGrid.GridPt" ) ;
		
		putShort( "BezierGrid", "jp.lanlanex.grid.bezierGrid.BezierGrid" ) ;
		putShort( "BezierPt", "jp.lanlanex.grid.bezierGrid.BezierPt" ) ;
		
		putShort( "RectangleGrid", "jp.lanlanex.grid.boxGrid.RectangleGrid" ) ;
		putShort( "BaseBox", "jp.lanlanex.model3Dp.partsDef.base.BaseBox" ) ;
		putShort( "DrawDataCreator", "jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator" ) ;
		putShort( "IDa.DrawData", "jp.lanlanex.model3Dp.IDa$DrawData" ) ;
		putShort( "DdShapeFill", "jp.lanlanex.model3Dp.parts.draw.data.DdShapeFill" ) ;
		putShort( "ColorPaintXs", "jp.lanlanex.grid.paint.ColorPaintXs" ) ;
		putShort( "PointArrayShape", "jp.lanlanex.grid.ptCurve.PointArrayShape" ) ;
		putShort( "PointArrayCurve", "jp.lanlanex.grid.ptCurve.PointArrayCurve" ) ;
		putShort( "CurvePt", "jp.lanlanex.grid.ptCurve.CurvePt" ) ;
		putShort( "BDShapeCreator", "jp.lanlanex.model3Dp.parts.base.creator.BDShapeCreator" ) ;
		
		putShort( "BDShapeCreatorEnt", "jp.lanlanex.model3Dp.parts.base.creatorEnt.BDShapeCreatorEnt" ) ;
		putShort( "ParamDefSet", "jp.lanlanex.model3Dp.param.ParamDefSet" ) ;
		// The short name differs from the class's simple name; as the only name for ParamDefDouble
		// it is also its reverse name.
		putShort( "ParamDef", "jp.lanlanex.model3Dp.param.ParamDefDouble" ) ;
		putShort( "IDa.PartsData", "jp.lanlanex.model3Dp.IDa$PartsData" ) ;
		putShort( "IInterpolatable", "jp.lanlanex.graphics.interpolate.IInterpolatable" ) ;
		// A distinct key from "DDPointShapeFill" because map keys are case-sensitive.
		putShort( "DdPointShapeFill", "jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill" ) ;
		putShort( "PointShape", "jp.lanlanex.grid.ptCurve.PointShape" ) ;
		putShort( "PointCurve", "jp.lanlanex.grid.ptCurve.PointCurve" ) ;
		putShort( "ParamDefColor", "jp.lanlanex.model3Dp.param.ParamDefColor" ) ;
		
		putShort( "DDMorph", "jp.lanlanex.model3Dp.parts.draw.data.DDMorph" ) ;
		putShort( "BasicMorph", "jp.lanlanex.design.morph.simple.BasicMorph" ) ;
		putShort( "BasicMorph.MoPoint", "jp.lanlanex.design.morph.simple.BasicMorph$MoPoint" ) ;
		putShort( "BasicMorph.MoLine", "jp.lanlanex.design.morph.simple.BasicMorph$MoLine" ) ;
		putShort( "Hint", "jp.lanlanex.grid.ptCurve.Hint" ) ;
		putShort( "DDImage", "jp.lanlanex.model3Dp.parts.draw.data.DDImage" ) ;
		putShort( "DDImage.DDImagePointRef", "jp.lanlanex.model3Dp.parts.draw.data.DDImage$DDImagePointRef" ) ;
		
		// The short name here is itself a dotted class name. Being the first name put for
		// ModelVar, it is what getShortName returns for that class.
		putShort( "jp.lanlanex.model3Dp.layer.ModelRefParam", "jp.lanlanex.model3Dp.layer.ModelVar" ) ;
		putShort( "jp.lanlanex.model3Dp.layer.ModelRefVar", "jp.lanlanex.model3Dp.layer.ModelVar" ) ;
		// "DDGuide" precedes "DDDeformPath" for the same class, so the reverse name is "DDGuide".
		putShort( "DDGuide", "jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath" ) ;
		
		putShort( "DDDeformPath", "jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath" ) ;
		putShort( "BDAffineCreator", "jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator" ) ;
		putShort( "BDAffineCreatorEnt", "jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt" ) ;
		putShort( "PartsFormat", "jp.telvifen.cubism.format.partsFormat.PartsFormat" ) ;
		
		putShort( "ResOptionID", "jp.lanlanex.movie.track.resource.ResOptionID" ) ;
		putShort( "TextureManager", "jp.telvifen.cubism.ui.morphEditor.TextureManager" ) ;
		putShort( "LDImage", "jp.telvifen.type_editor.image.LDImage" ) ;
		
		putShort( "PartsGroup", "jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup" ) ;
		putShort( "TextureImage", "jp.telvifen.cubism.ui.morphEditor.TextureImage" ) ;
		putShort( "TextureExport", "jp.telvifen.cubism.ui.morphEditor.TextureExport" ) ;
		putShort( "ExportTarget", "jp.lanlanex.model3Dp.exportSetting.ExportTarget" ) ;
		putShort( "TextureExportEnt", "jp.telvifen.cubism.ui.morphEditor.TextureExportEnt" ) ;
		putShort( "AvatarColorDef", "jp.telvifen.cubism.ui.avatarColorSetting.AvatarColorDef" ) ;
		
	}
	/**
	 * Called only when the HERB property is set. Its names such as "map" and "long" are plain
	 * keys, separate from "HMap" and the java.lang entries.
	 */
	private static void registerHerbClasses()
	{
		putShort( "HList", "jp.cynos.herb.tree.data.parent.HDList" ) ;
		putShort( "str", "jp.cynos.herb.tree.data.value.HDString" ) ;
		putShort( "long", "jp.cynos.herb.tree.data.value.HDLong" ) ;
		putShort( "HMap", "jp.cynos.herb.tree.data.parent.HDMap" ) ;
		putShort( "HRef", "jp.cynos.herb.tree.data.special.HDRef" ) ;
		putShort( "HGroup", "jp.cynos.herb.tree.data.special.HDGroup" ) ;
		putShort( "map", "jp.cynos.herb.correction.HMap" ) ;
	}
	
	/**
	 * In developer mode, a short name that is already registered throws a RuntimeException whose
	 * message is a looked-up text followed by the name. Outside developer mode the new class
	 * silently replaces the old one. Adding another name for an already registered class is
	 * allowed in both modes.
	 */
	public static void putShort( String name , String className )
	{
		if (developerMode)
		{
			if (nameToClass.get( name ) != null)
			{
				// When thrown during the static block, this surfaces as an
				// ExceptionInInitializerError, and later uses of the class fail with
				// NoClassDefFoundError.
				throw new RuntimeException( CoreStrings.lookup("CORE-0322")+ name );
			}
		}
		nameToClass.put( name , className ) ;
	}
	
	/**
	 * Exact, case-sensitive lookup in the forward map, returning null for an unknown name. It does
	 * not depend on classToName, so names added after initialization resolve here at once.
	 */
	public static String getClassName( String name )
	{
		return (String)nameToClass.get(name);
	}
	
	/**
	 * Created lazily on the first unresolved class in developer mode. Its creation marks that the
	 * header has been printed, and its keys are the classes already reported, kept for the life of
	 * the class.
	 */
	static HashMap unresolvedNames ;
	//	未登録のクラスは開発モードで登録用のコードを出力する
	public static String getShortName( String cls )
	{
		// Expects a name in Class.getName form, with "$" for nested classes, since that is how
		// entries are keyed. The result is null for any unregistered class; developer mode only
		// adds stderr output and never registers anything.
		String name =(String) classToName.get( cls ) ;
		// Outside developer mode an unknown class just yields null. In developer mode cls must be
		// non-null, because startsWith is called on it.
		if ( name == null && developerMode )
		{
			// Array names such as "[Ljava.lang.String;" get no hint and fall through to return
			// null.
			if ( cls.startsWith( "[" ) )
			{
				//	配列である。
				//	処理は省略。
					
			}else
			{
				try
				{
					// The class is loaded only to compare its name. If loading fails, the stack
					// trace is printed and the hint is still produced below.
					Class cl = Class.forName( cls ) ;
					// This anonymous class (it can have no subtypes) returns null quietly, with no hint.
					if ( cl.getName().equals( "jp.telvifen.cubism.view.event.Act_BrushDraw_reshape_backup2$TempParamSet$1" ) )
					{
						return name ;
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace() ;
				}
				// Runs once: the first unresolved class prints the header lines, then the
				// per-class hint follows.
				if ( unresolvedNames == null )
				{
					unresolvedNames = new HashMap() ;
					System.err.println( CoreStrings.lookup("CORE-0323")+ cls ) ;
					System.err.println( CoreStrings.lookup("CORE-0324") ) ;
					// Several classes above have more than one short name, which leaves the
					// reverse map smaller than the forward map, so this extra line is printed with
					// the header.
					if ( classToName.size() != nameToClass.size() )
					{
						System.err.println( CoreStrings.lookup("CORE-0352") ) ;
					}
				}
				//	同じクラスは一度だけ出力する
				if ( unresolvedNames.get( cls ) == null )
				{
					// Recorded before printing, so each class produces at most one hint however
					// often it is looked up.
					unresolvedNames.put( cls , cls ) ;
					
					String sn = cls ;
					// Keeps the text after the last dot, so "jp.lanlanex.movie.scene.MvScene" gives
					// "MvScene". With no dot (-1) or a dot at index 0, the whole name is kept.
					int i = cls.lastIndexOf( "." ) ;
					if ( i > 0 )
					{
						sn = cls.substring( i+1 ) ;
					}
					
					// Nested classes are registered above with "." where their class name has "$"
					// (for example "IDa.PartsDef" for "jp.lanlanex.model3Dp.IDa$PartsDef"), and
					// the suggested name is converted the same way.
					sn = PathTemplate.replace( sn , "$" , "." ) ;
					// Prints a tab-indented call line holding the suggested short name and the
					// full class name. The class stays unregistered, and this call still returns
					// null.
					System.err.println( "\t\tXsDict.putShort( \"" + sn + "\" , \"" + cls + "\" ) ;" ) ;
				}
			}
		}
		// Null here covers unregistered classes on every path, including arrays and the
		// special-cased class above.
		return name ;
	}
}
