/*
 * Provides the per-track volume effect for sound: a single absolute float attribute in decibels.
 * It starts at 0 within -48 to +6 and is edited through one slider. Undo copies and XML reading
 * keep volumeAttr pointing to an attribute also present in the base array.
 */
package jp.lanlanex.movie.effect;

import i18n.MovieText;

import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.effect.attr.ui.SliderAttrUI;
import jp.lanlanex.movie.effect.attr.value.FixedSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * サウンドエフェクト<br/>
 */

public class MvEffect_SoundDefault extends IMvEffect {

	public static final EffectID EFFECT_ID = new EffectID("SoundDefault");
	/**
	 * Must be the same object as the base map entry for its id, otherwise edits through the slider
	 * would not be seen by evaluate.
	 */
	MvAttrF volumeAttr;

	public MvEffect_SoundDefault() {
	}

	public MvEffect_SoundDefault(IMvTrack track) {
		super(track,EFFECT_ID,MovieText.getText("MOVI-0011"),false);
		// 0 is the initial value, and -48 and +6 bound the slider, matching the "db" unit shown in
		// buildUi.
		this.volumeAttr = new MvAttrF(
				track,IDs.VOLUME,MovieText.getText("MOVI-0012"),0d,-48d,+6d);
		volumeAttr.setAdaptType(AdaptType.ABSOLUTE);
		// A FixedSequence holding 0 gives a flat volume until it is edited.
		volumeAttr.setValue(new FixedSequence(volumeAttr,0d));
		addAttr(volumeAttr);
	}

	public void reset() {
	}

	public void read(XmlReader context, Element e) throws XmlSerializeException {
		super.read(context, context.getSuperElement(e));
		// The volume attribute is stored under its own key as well as inside the base attribute
		// list written by the base write method.
		volumeAttr = (MvAttrF) context.readObject(e,"attrVolume");
	}

	public void write(XsWriter context, Element e) throws XmlSerializeException {
		super.write(context, context.addSuperElement(e));
		context.writeObject(e,"attrVolume",volumeAttr);
	}

	protected void buildUi(){
		AttrGroupPanel gp = new AttrGroupPanel(track,"sound",MovieText.getText("MOVI-0011"),this);
		// Step 0.05 means the volume moves in twentieths of a decibel.
		gp.addChild(new SliderAttrUI(track,volumeAttr,"volume",MovieText.getText("MOVI-0013"),"db",2,0.05f));
		AbstractAttrUI[] uiGroups = {
				gp
		};
		setUiGroups(uiGroups);
	}

	public Object getValue() throws UndoStateException{
		MvEffect_SoundDefault e = new MvEffect_SoundDefault();
		e.setValue(this);
		return e;
	}

	public void setValue(Object value) throws UndoStateException{
		MvEffect_SoundDefault e = (MvEffect_SoundDefault) value;
		super.setValue(value);
		// Looked up by id after the base copy, so it refers to the copied attribute and not to the
		// one in the source effect.
		this.volumeAttr = (MvAttrF) this.getAttr(e.volumeAttr.getId());
	}


}
