/*
 * Keeps the effects attached to a track both as an ordered array and as a map keyed by effect id,
 * and runs them to compute attribute values. addEffect, insertEffect, removeEffect and copyFrom
 * change the array and the map together. getEffect reads the map, while the evaluate and apply
 * methods walk the array. evaluateAttr folds a number through the active effects, evaluatePoint
 * combines point attributes by adding or replacing them, and applyToAttrs drives every effect's
 * animators for one frame. The track given to setTrack is handed to each effect already in the
 * array.
 */
package jp.lanlanex.movie.track;

import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.EffectID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvEffectManager implements Duplicable, XsSerializable {

	/**
	 * The owning track; setTrack passes it to the effects, and copyFrom leaves it unchanged.
	 */
	transient IMvTrack track;

	protected IMvEffect[] effects = new IMvEffect[] {};
	
	/**
	 * Maps effect id to effect. put replaces an entry with the same id, so two effects sharing an
	 * id both stay in the array, but getEffect finds only the one stored last.
	 */
	protected transient HashMap effectMap = new HashMap();

	/**
	 * Resets the effects reachable through the map, one per id.
	 */
	public void updateEffects() {
		for (Iterator i = effectMap.values().iterator(); i.hasNext();) {
			IMvEffect effect = (IMvEffect) i.next();
			effect.reset();
		}
	}

	@Override
	public void read(XsReader reader, Element node) {
		track = (IMvTrack) reader.readObject(node, "track");
		effects = (IMvEffect[]) reader.readObject(node, "effectsArray");
		effectMap = (HashMap) reader.readObject(node, "effectMap");
	}

	@Override
	public void write(XsWriter writer, Element node) {
		writer.writeObject(node, "track", this.track);
		writer.writeObject(node, "effectsArray", this.effects);
		writer.writeObject(node, "effectMap", this.effectMap);
	}
	
	
	public void setTrack(IMvTrack track) {
		this.track = track;
		for (int i = 0; i < effects.length; i++) {
			effects[i].attachTrack(track);
		}
	}
	
	public Object duplicate() {
		MvEffectManager ret = new MvEffectManager();
		ret.copyFrom(this);
		return ret;
	}

	public void copyFrom(Object obj) {
		// The map is rebuilt from the copied array, so for a repeated id the effect later in the
		// array is the one kept.
		effects = (IMvEffect[]) ArrayUtil.shallowCloneArray(((MvEffectManager)obj).effects);
		effectMap.clear();
		
		for (int i = 0; i < effects.length; i++) {
			effectMap.put(effects[i].getEffectId(), effects[i]);
		}

	}
	
	public void processEffects() {
		for (int i = 0; i < effects.length; i++) {
			effects[i].refreshAttrs();
		}
	}

	public void addEffect(IMvEffect effect) {
		// Position 0 puts the newest effect first in the array; evaluateAttr walks from the end,
		// so among active effects this one is applied last.
		effects = (IMvEffect[]) ArrayUtil.insertElement(effects, effect, 0);
		effectMap.put(effect.getEffectId(), effect);
	}

	public void insertEffect(IMvEffect effect, int index) {
		// A negative index means append: with three effects, index -1 becomes 3.
		if (index < 0) {
			index = effects.length;
		}
		effects = (IMvEffect[]) ArrayUtil.insertElement(effects, effect, index);
		effectMap.put(effect.getEffectId(), effect);
	}

	public int removeEffect(IMvEffect effect) {
		// The position is taken before removal, so the result is where the effect sat, or -1 when
		// it was absent.
		int index = indexOf(effect);
		effects = (IMvEffect[]) ArrayUtil.removeElement(effects, effect);
		effectMap.remove(effect.getEffectId());
		return index;
	}

	public IMvEffect[] getEffects() {
		return effects;
	}

	public IMvEffect getEffect(EffectID id) {
		return (IMvEffect) effectMap.get(id);
	}

	public int indexOf(IMvEffect effect) {
		// Matches by identity, not equals.
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] == effect)
				return i;
		}
		return -1;
	}

	public double evaluateAttr(AttrID id, double value, int duration, boolean reverse, double defaultValue) {
		
		double ret = value;
		
		// Runs from last to first, and each active effect gets both the running result and the
		// untouched input value. If an effect throws, its trace is printed and ret keeps the value
		// produced by the effects before it.
		for (int i = effects.length - 1; i >= 0; i--) {
			try {
				IMvEffect effect = effects[i];
				if (effect.isActive()) {
					ret = effect.evaluate(id, ret, value, duration, reverse, defaultValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		return ret;
	}
	
	public Point2 evaluatePoint(AttrID id, Point2 p, int index) {
		double x = p.x;
		double y = p.y;
		boolean hasEffect = false;

		// Runs first to last, so a later non-adaptive point overrides earlier ones: from (10,5),
		// an adaptive (2,3) gives (12,8), then a non-adaptive (1,1) gives (1,1).
		for (int i = 0; i < effects.length; i++) {
			try {
				IMvEffect effect = effects[i];
				IMvAttr attr = effect.getAttr(id);
				if (attr != null) {
					if (effect.isActive() && attr.isActive()) {
						if (attr instanceof MvAttrPt) {
							Point2 pt = ((MvAttrPt) attr).getPoint(index);
							boolean adaptive = effect.isAdaptive(id);
							x = (adaptive ? x + pt.x : pt.x);
							y = (adaptive ? y + pt.y : pt.y);
							hasEffect = true;
						}
					} else if (attr != null) {
						hasEffect = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Warns only in developer mode, and only when no effect supplied a point and no effect
		// held an inactive attribute for this id.
		if (hasEffect == false && DebugUtil.isDeveloperMode()) {
			DebugUtil.printStackFrom(10);
			System.err.printf("Effect for ID[%s] not defined\t\t\t\t\t\t@@MvEffectManager\n", id.toString());
		}

		return new Point2(x, y);
	}
	
	public void applyToAttrs(FrameTime frame) {
		
		// One try covers the whole loop, so an exception from one animator stops the remaining
		// animators and effects for this frame.
		try {
			
			for (int i = 0; i < this.effects.length; i++) {
				EffectAttrBase[] attrs = effects[i]
						.getAnimators();
				for (int j = 0; j < attrs.length; j++) {	
					attrs[j].applyAt(frame);
				}
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	

	/** Duplicable: the value is a copy of this object (duplicate). */
	@Override
	public Object getValue() throws CloneException {
		return duplicate();
	}

	/** Duplicable: takes over the content of the given copy (copyFrom). */
	@Override
	public void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
}
