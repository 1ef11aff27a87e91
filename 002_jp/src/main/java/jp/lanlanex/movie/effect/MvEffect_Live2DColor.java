/*
 * Builds one color attribute for each color parameter definition of the track's Live2D model and
 * registers each through addAttr. It also keeps them in colorAttrs so buildUi can create one color
 * editor per attribute. Undo copies go through the base setValue, and then colorAttrs is pointed
 * back at the copied attributes by id.
 */
package jp.lanlanex.movie.effect;

import i18n.CubismText;

import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.parts.range.RangeRegistry;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.effect.attr.ui.ColorAttrEditor;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Live2Dカラー変更
 */

public class MvEffect_Live2DColor extends IMvEffect {
	/**
	 * Same order as the model's color parameter definitions. After setValue, each entry is the
	 * object the base map returns for its id.
	 */
	MvAttrColor[] colorAttrs;
	
	public MvEffect_Live2DColor() {
	}
	
	public MvEffect_Live2DColor(MvTrack_Live2DModel track,RangeRegistry rangesRegistry) {
		super(track,new EffectID("Effects:Live2DColor"),CubismText.getText("CUBI-1358"),false);
		ParamDefColor[] defs = track.getModel().getColorParamDefs();
		colorAttrs = new MvAttrColor[defs.length];
		for (int i = 0; i < defs.length; i++) {
			ParamDefColor def = defs[i];
			// The id is "live2dColor:" followed by the parameter id, so it stays unique within the
			// effect as long as parameter ids are unique.
			MvAttrColor attr = new MvAttrColor(track,
					new AttrID("live2dColor:"+def.getId()),
					def.getName(),
					def.getDefaultColor());
			// Stores the model parameter id on the attribute so the mapping to the model can be
			// recovered from the attribute alone.
			attr.putOption("KEY_PARAM_ID", def.getId());
			colorAttrs[i] = attr;
			addAttr(attr);
		}

	}

	public void read(XmlReader context, Element e) throws XmlSerializeException {
		// Base fields are kept in a separate super element, while this element holds only the
		// color attribute list.
		super.read(context, context.getSuperElement(e));
		colorAttrs = (MvAttrColor[]) context.readObject(e, "attrList");
	}

	public void write(XsWriter context, Element e) throws XmlSerializeException {
		super.write(context, context.addSuperElement(e));
		context.writeObject(e, "attrList", colorAttrs);
	}

	public Object getValue() throws UndoStateException{
		MvEffect_Live2DColor pe = new MvEffect_Live2DColor();
		pe.setValue(this);
		return pe;
	}

	public void setValue(Object value) throws UndoStateException{
		MvEffect_Live2DColor e = (MvEffect_Live2DColor) value;
		super.setValue(value);
		colorAttrs = new MvAttrColor[e.colorAttrs.length];
		for (int i = 0; i < e.colorAttrs.length; i++) {
			// Uses the id to look up the attribute in the freshly rebuilt map; an id missing from
			// the map leaves a null entry.
			colorAttrs[i] = (MvAttrColor) getAttr(e.colorAttrs[i].getId());
		}
	}

	/**
	 * Builds a single group panel with one ColorAttrEditor per color attribute, labelled with the
	 * attribute id string and name.
	 */
	protected void buildUi(){
		AttrGroupPanel gp = new AttrGroupPanel(track,"live2dColor",CubismText.getText("CUBI-1358"),this);
		for(int i = 0;i< colorAttrs.length; i++){
			MvAttrColor attr = colorAttrs[i];
			gp.addChild(new ColorAttrEditor(track,attr,attr.getId().toString(),attr.getName()));
		}

		AbstractAttrUI[] uiGroups = {
				gp
		};

		setUiGroups(uiGroups);
	}


}
