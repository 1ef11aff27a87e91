/*
 * Interface for a duplicable object with an ID, a settable parent base data ID and an array of
 * interpolatable pivots. Its create method turns render parameters into an IPartsBinding.
 */
package jp.lanlanex.model3Dp.parts;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.ui.errors.Duplicable;

public interface IPartsTarget extends Duplicable {

	ID getId();

	IDa.BaseData getBaseData();

	void setBaseData(IDa.BaseData targetBaseData);

	IInterpolatable[] getInterpolatables();

	/**
	 * generate PartsBinding
	 */
	IPartsBinding create(ParamLookup renderParam);

}
