/*
 * Creates a 0/1 integer attribute for each part of the Live2D model, seeded from the part's
 * current visibility and set to absolute mode. evaluate returns the keyed value at a time. Undo
 * copies and XML reading keep visibleAttrs aligned with the base attribute array, and buildUi
 * shows one integer editor per part.
 */
package jp.lanlanex.movie.effect;

import i18n.CubismText;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.range.RangeRegistry;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.effect.attr.ui.IntAttrUI;
import jp.lanlanex.movie.effect.attr.value.IntSequence;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Live2D 可視設定
 *
 */

public class MvEffect_Live2DPartsVisible extends IMvEffect {
	/**
	 * The text is looked up once, when the class is loaded, and reused as both the effect name and
	 * the panel title.
	 */
	private static final String title = CubismText.getText("CUBI-1361");
	public static final EffectID EFFECT_ID = new EffectID("Effects:Live2DPartsVisible");
	/**
	 * One entry per model part, in the order the model returns its parts.
	 */
	MvAttrI[] visibleAttrs;

	public MvEffect_Live2DPartsVisible() {
	}

	public MvEffect_Live2DPartsVisible(MvTrack_Live2DModel track,RangeRegistry rangesRegistry) {
		super(track,EFFECT_ID,title,false);
		buildAttrs(track,rangesRegistry);
	}

	public Object getValue() throws UndoStateException{
		MvEffect_Live2DPartsVisible pe = new MvEffect_Live2DPartsVisible();
		pe.setValue(this);
		return pe;
	}


	public void setValue(Object value) throws UndoStateException{
		MvEffect_Live2DPartsVisible e = (MvEffect_Live2DPartsVisible) value;
		super.setValue(value);
		visibleAttrs = new MvAttrI[e.visibleAttrs.length];
		for (int i = 0; i < e.visibleAttrs.length; i++) {
			// Looks each id up in the map rebuilt by the base setValue, so these are the copied
			// objects.
			visibleAttrs[i] = (MvAttrI) getAttr(e.visibleAttrs[i].getId());
		}
	}

	public void read(XmlReader context, Element e) throws XmlSerializeException {
		// The version is parsed but does not change how this element is read.
		context.parseVersion(e);
		super.read(context, context.getSuperElement(e));
		visibleAttrs = (MvAttrI[]) context.readObject(e, "attrList");
	}

	public void write(XsWriter context, Element e) throws XmlSerializeException {
		super.write(context, context.addSuperElement(e));
		context.setVersionAttribute(e, 1002);
		context.writeObject(e, "attrList", visibleAttrs);
	}

	private void buildAttrs(MvTrack_Live2DModel track, RangeRegistry rangeRegistry){
		Model model = track.getModel();
		ArrayList attrList = new ArrayList();

		PartsData[] pds = model.getPartsArray();
		for (int i = 0; i < pds.length; i++) {
			PartsData pd = pds[i];
			IDa id = pd.getPartsId();
			boolean orgVisible = pd.isVisible();
			// The id is "live2dPartsVisible:" followed by the part id; the bounds 0 and 1 limit
			// the value to hidden or visible.
			MvAttrI attr = new MvAttrI(track,
					new AttrID("live2dPartsVisible:"+id),
					pd.getLocalName(),
					orgVisible?1:0,0,1);
			attr.setAdaptType(AdaptType.ABSOLUTE);
			attr.setValue(new IntSequence(
					0, (orgVisible?1:0)));
			// Stores the part id on the attribute so the part it controls can be found from the
			// attribute alone.
			attr.putOption("KEY_PARTS_VISIBLE_ID", id);
			attrList.add(attr);
			addAttr(attr);
		}
		visibleAttrs = (MvAttrI[]) attrList.toArray(new MvAttrI[0]);
	}

	public double evaluate(AttrID id,double src,double active_func_ret, int time,boolean fTest, double dParamTotalActiveR) {
		IMvAttr attr = getAttr(id);
		if(attr == null) return src;
		if(!isActive() || !attr.isActive()) {
			return src;
		}
		// In absolute mode the result is the keyed 0 or 1. A relative attribute would instead add
		// v to src, or multiply in test mode.
		if(attr instanceof MvAttrI) {
			double v = ((MvAttrI)attr).getValueAt(time);
			boolean relative = isRelative(id);
			if(fTest) {
				return src = relative ? src * v * dParamTotalActiveR : v;
			}else {
				return src = relative ? src + v : v;
			}
		}
		return src;
	}

	protected void buildUi(){
		AttrGroupPanel gp = new AttrGroupPanel(track,"live2dParam",title,this);
		// One IntAttrUI per part, labelled with the attribute id string and the part's local name.
		for(int i = 0;i< visibleAttrs.length; i++){
			MvAttrI attr = visibleAttrs[i];
			IntAttrUI ui = new IntAttrUI(track,attr,attr.getId().toString(),attr.getName(),"",1);
			gp.addChild(ui);
		}
		AbstractAttrUI[] uiGroups = {
			gp
		};

		setUiGroups(uiGroups);
	}
}
