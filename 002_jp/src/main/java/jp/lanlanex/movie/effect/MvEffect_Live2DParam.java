/*
 * Builds a float attribute for every double parameter of the Live2D model that has an entry in the
 * range registry. It also adds one integer frame-step attribute that controls how evaluate samples
 * time. evaluate snaps the requested time onto a coarser frame grid using the frame-step value
 * found at the last key at or before that time, and then reads the parameter value. Older files
 * get the frame-step attribute added and their parameters switched to absolute mode when read.
 */
package jp.lanlanex.movie.effect;

import i18n.CubismText;

import java.util.ArrayList;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.range.RangeRegistry;
import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.effect.attr.ui.IntAttrUI;
import jp.lanlanex.movie.effect.attr.ui.SliderAttrUI;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Live2Dパラメータ変更
 */

public class MvEffect_Live2DParam extends IMvEffect {
	/**
	 * コマ送り間隔
	 * 0:キー位置で停止
	 * 1:通常
	 * 2以上:指定フレーム間隔で更新
	 */
	private static final AttrID frameStepAttrId = new AttrID("live2dParam_frameStep");
	public static final EffectID EFFECT_ID = new EffectID("Effects:Live2DParam");
	/**
	 * Holds only the parameter attributes; the frame-step attribute is registered in the base
	 * array and map but not here.
	 */
	MvAttrF[] paramAttrs;


	public MvEffect_Live2DParam() {
	}
	
	public MvEffect_Live2DParam(MvTrack_Live2DModel track,RangeRegistry rangesRegistry) {
		super(track,EFFECT_ID,CubismText.getText("CUBI-1359"),false);
		buildAttrs(track,rangesRegistry);
	}

	public Object getValue() throws UndoStateException{
		MvEffect_Live2DParam pe = new MvEffect_Live2DParam();
		pe.setValue(this);
		return pe;
	}


	public void setValue(Object value) throws UndoStateException{
		MvEffect_Live2DParam e = (MvEffect_Live2DParam) value;
		super.setValue(value);
		paramAttrs = new MvAttrF[e.paramAttrs.length];
		for (int i = 0; i < e.paramAttrs.length; i++) {
			// Re-resolves each entry by id against the map that the base setValue has just
			// rebuilt.
			paramAttrs[i] = (MvAttrF) getAttr(e.paramAttrs[i].getId());
		}
	}

	public void read(XmlReader context, Element e) throws XmlSerializeException {
		int version = context.parseVersion(e);
		super.read(context, context.getSuperElement(e));
		paramAttrs = (MvAttrF[]) context.readObject(e, "attrList");
		// Files older than 1001 lack the frame-step attribute, and their parameters are forced to
		// absolute mode to match what buildAttrs now creates.
		if(version<1001){
			addFrameStepAttr();
			for (int i = 0; i < paramAttrs.length; i++) {
				try {
					paramAttrs[i].setAdaptType(AdaptType.ABSOLUTE);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private void addFrameStepAttr(){
		// Integer attribute with initial value 1, meaning normal playback, and bounds 0 and 10.
		MvAttrI attr = new MvAttrI(track,frameStepAttrId,CubismText.getText("CUBI-1360"),1,0,10);
		addAttr(attr);
	}

	public void write(XsWriter context, Element e) throws XmlSerializeException {
		super.write(context, context.addSuperElement(e));
		// This element is written as version 1002, while the base writes 1001 on the super
		// element, so read compares this element's version.
		context.setVersionAttribute(e, 1002);
		context.writeObject(e, "attrList", paramAttrs);
	}

	private void buildAttrs(MvTrack_Live2DModel track, RangeRegistry rangeRegistry){
		Model model = track.getModel();
		ArrayList attrList = new ArrayList();

		// Added first, so in the base array the frame-step attribute comes before every parameter
		// attribute.
		addFrameStepAttr();

		ParamDefDouble[] defs = model.getDoubleParamDefs();
		for(int i = 0;i< defs.length; i++){
			// Parameters without a range registry entry get no attribute and are not controlled by
			// this effect.
			if(rangeRegistry.hasEntry(defs[i].getId())){
				ParamDefDouble def = defs[i];
				MvAttrF attr = new MvAttrF(track,
						new AttrID("live2dParam:"+def.getId()),
						def.getName(),
						def.getDefaultValue(),
						def.getMinValue(),
						def.getMaxValue());
				attr.setAdaptType(AdaptType.ABSOLUTE);
				attr.setValue(AttrUtil.createOriginalSequence(
						0, def.getDefaultValue()));
				attr.putOption("KEY_PARAM_ID", def.getId());
				attrList.add(attr);
				addAttr(attr);
			}
		}

		paramAttrs = (MvAttrF[]) attrList.toArray(new MvAttrF[0]);
	}

	/**
	 * パラメータIDに対応する属性を返す。
	 * @param id パラメータID
	 * @return 見つからない場合はnull
	 */
	public MvAttrF getAttrByParam(ID.Param id){
		// Linear search on the stored parameter id option; returns null when no attribute carries
		// that id.
		for (int i = 0; i < paramAttrs.length; i++) {
			if(id.equals((ID.Param) paramAttrs[i].getOption("KEY_PARAM_ID"))){
				return paramAttrs[i];
			}
		}
		return null;
	}

	public double evaluate(AttrID id,double src,double active_func_ret, int time,boolean fTest, double dParamTotalActiveR) {
		IMvAttr attr = getAttr(id);
		if(attr == null) return src;
		if(!isActive() || !attr.isActive()) {
			return src;
		}
		MvAttrI frameStepAttr = (MvAttrI) getAttr(frameStepAttrId);
		if(frameStepAttr != null){
			int[] pos = frameStepAttr.getIndices();
			int i = 0;
			// Stops at the first index greater than time, so when the indices are ascending
			// framePos is the last one at or before time. With indices [0, 30] and time 47, i ends
			// at 2 and framePos is 30.
			for (i = 0; i < pos.length; i++) {
				if(time>=pos[i]){
					continue;
				}else{
					break;
				}
			}
			// Before the first index, i is 0 and framePos is -1, so time is left as given.
			int framePos = i <=0? -1 : pos[i-1];
			if(framePos>=0){
				int frameStep = (int) frameStepAttr.getValueAt(framePos);
				// 時間の調整
				switch(frameStep){
					case 0:
						time = framePos;
						break;
					case 1:
						break;
					default:
						// Integer division rounds down to the step grid. With framePos 30, step 4
						// and time 47, the result is 30 + (17 / 4) * 4 = 46.
						time = framePos + ((time - framePos) / frameStep) * frameStep;
				}
			}
		}
		// The frame-step attribute itself is an MvAttrI, so asking for its id returns src
		// unchanged.
		if(attr instanceof MvAttrF) {
			double v = ((MvAttrF)attr).getValueAt(time);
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
		AttrGroupPanel gp = new AttrGroupPanel(track,"live2dParam",CubismText.getText("CUBI-1359"),this);
		for(int i = 0;i< paramAttrs.length; i++){
			MvAttrF attr = paramAttrs[i];
			float fStep;
			int scaleKey;
			// The slider step follows the range width. A width below 0.5 gives a step of 0.001,
			// widths from 0.5 to 3 give 0.01, widths from 3 up to but not including 20 give 0.1,
			// and anything wider gives 1. For example, -1 to 1 is a width of 2 and gets 0.01.
			double r = attr.getRangeMax() - attr.getRangeMin();
			if(r < 0.5){
				fStep = 0.001f;
				scaleKey = 4;
			}else if(r <= 3){
				fStep = 0.01f;
				scaleKey = 3;
			}else if(r < 20){
				fStep = 0.1f;
				scaleKey = 2;
			}else{
				fStep = 1f;
				scaleKey = 1;
			}
			gp.addChild(new SliderAttrUI(track,attr,attr.getId().toString(),attr.getName(),"",scaleKey, fStep));
		}


		MvAttrI frameStepAttr = (MvAttrI) getAttr(frameStepAttrId);
		// The frame-step control is placed after all parameter sliders, in the same group.
		if(frameStepAttr != null){
			IntAttrUI ui = new IntAttrUI(track,frameStepAttr,frameStepAttr.getId().toString(),frameStepAttr.getName(),"",3);
			gp.addChild(ui);
		}

		AbstractAttrUI[] uiGroups = {
			gp
		};

		setUiGroups(uiGroups);
	}
}
