/*
 * Holds copies, made by each attribute's copy(), of the six transform attributes of the owner's
 * visual default effect: position, scale X and Y, rotation, anchor and shear.
 * VisualEffectController.applySnapshot later writes them back into the live attributes with
 * copyFrom.
 */
package jp.lanlanex.movie.effect;

import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.ui.errors.CloneException;

public class AttrSnapshot {
	final VisualEffectController owner;
	MvAttrPt position;
	MvAttrF scaleX, scaleY, rotation;
	MvAttrPt pivot;
	MvAttrF shear;
	public AttrSnapshot(final VisualEffectController owner) throws CloneException {
		this.owner = owner;
		MvEffect_VisualDefault vis = owner.getVisualDefault();
		this.position = (MvAttrPt)vis.positionAttr.copy();
		this.scaleX = (MvAttrF)vis.scaleXAttr.copy();
		this.scaleY = (MvAttrF)vis.scaleYAttr.copy();
		this.rotation = (MvAttrF)vis.rotateAttr.copy();
		this.pivot = (MvAttrPt)vis.anchorAttr.copy();
		this.shear = (MvAttrF)vis.shearAttr.copy();
	}
}
