/*
 * Exposes each color parameter of a Live2D model as an animatable color attribute of one effect,
 * and groups them under a single color animator for editing. colorAttrs keeps these attributes in
 * parameter order alongside the base list and map, and read and copyFrom restore it.
 */
package jp.lanlanex.movie.effect;

import a.Translator;

import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.parts.range.RangeMap;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.effect.attr.editor.ColorAttr;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Live2Dモデルのカラーパラメータを属性として持つエフェクトです。
 */
public class MvEffect_Live2DColor extends IMvEffect {

	/**
	 * Same attributes as the base list, typed as colors and in parameter-definition order;
	 * buildAnimators walks this array.
	 */
	MvAttrColor [] colorAttrs ;

	public MvEffect_Live2DColor(){		
	}
	
	public MvEffect_Live2DColor(
		MvTrack_Live2DModel track , 
		RangeMap rangeMap ) {
		super(
			track , 
			new EffectID("Effects:Live2DColor"), 
			Translator.tr2("CUBI-1358"), 
			false ); 
		
		// One attribute per color parameter definition. Its id is live2dColor: followed by the
		// parameter id, and the parameter id is also stored as the KEY_PARAM_ID option.
		ParamDefColor [] defList = track.getModel().getColorParamDefs();

		this.colorAttrs = new MvAttrColor[defList.length];
		for (int i = 0; i < defList.length; i++) {
			ParamDefColor attr = defList[i];
			MvAttrColor color = colorAttrs[i] =
				new MvAttrColor(
					track , 
					new AttrID("live2dColor:" + attr.getId()),
					attr.getName(), 
					attr.getColor() );
			color.setOption("KEY_PARAM_ID", attr.getId());
			addAttr( color ) ;		
		}
	}
	
	// --------------------------------

	// XsSerializable ----------------------------

	@Override
	public void read(XsReader r, Element el) throws XmlSerializeException {
		// Base fields live in the super element; the color list is read again from this element's
		// own attrList, matching write.
		super.read(r , r.getSuperElement( el )) ;
		this.colorAttrs = (MvAttrColor[]) r.readObject(el, "attrList");
	}

	@Override
	public void write(XsWriter w, Element el) {
		super.write(w,w.addSuper( el ) ) ;
		w.writeObject(el, "attrList", this.colorAttrs);
	}

	// 複製コピー
	// =============================================================
	/**
	 * @see IMvEffect#copy()
	 */
	@Override
	public Object copy() {
		MvEffect_Live2DColor n = new MvEffect_Live2DColor();
		n.copyFrom(this);
		return n;
	}

	/**
	 * @see IMvEffect#copyFrom(Object)
	 */
	@Override
	public void copyFrom(Object a) {
		MvEffect_Live2DColor org = (MvEffect_Live2DColor) a;
		super.copyFrom( a ) ;
		
		// Looks each color up by id in the map that super.copyFrom just rebuilt, so colorAttrs
		// points at this copy's attribute entries; an id missing there leaves a null slot.
		MvAttrColor [] newAttrs = new MvAttrColor[org.colorAttrs.length];
		for( int i = 0 ; i < newAttrs.length ; i++ ) {
			newAttrs[i] = (MvAttrColor)getAttr( org.colorAttrs[i].getId() ) ;
		}
		this.colorAttrs = newAttrs ;
		
	}

	// =============================================================

	
	/**
	 * @see IMvEffect#buildAnimators()
	 */
	@Override
	protected void buildAnimators() {
		// Builds a single group holding one ColorAttr per color attribute, keyed by the text of
		// the attribute id.
		AttrGroup lstGroup =
			new AttrGroup(
				track,
				"live2dColor",
				Translator.tr2("CUBI-1358"),
				this);
		for (int i = 0; i < colorAttrs.length; i++) {
			MvAttrColor attr = colorAttrs[i];
			lstGroup.addChild(
				new ColorAttr(
					track,
					attr,
					attr.getId().toString(),
					attr.getName()));
		}
		setAnimators( new EffectAttrBase[] {lstGroup} ) ;
	}

}
