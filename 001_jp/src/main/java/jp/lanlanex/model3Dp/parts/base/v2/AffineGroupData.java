/*
 * Fills the inherited fields of AffineGroupBase: the key values, the owning ParamPivots, and an
 * affine list rebuilt from AffineEntV2 records as AffineParam objects.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.param.ParamPivots;
import jp.telvifen.model.AffineGroupBase;

public class AffineGroupData extends AffineGroupBase {

	private static final long serialVersionUID = 1L;

	public AffineGroupData() {
		super();
	}

	public void setKeyValues(float[] keyValues) {
		this.keyValues = keyValues;
	}

	public void setOwner(ParamPivots owner) {
		this.owner = owner;
	}
	
	@SuppressWarnings("unchecked")
	public void setAffines(ArrayList affines) {
		
		// Builds a fresh list and leaves the argument untouched. Any element that is not an
		// AffineEntV2 throws ClassCastException, and affines then keeps its old value.
		ArrayList newAffines = new ArrayList();
		for (Iterator iterator = affines.iterator(); iterator.hasNext();) {
			AffineEntV2 affine = (AffineEntV2) iterator.next();
			newAffines.add(affine.toParam());
		}
		
		this.affines = newAffines;
	}

}
