/*
 * Filters parts targets by comparing each one's base data with the base data given at
 * construction.
 */
package jp.lanlanex.model3Dp;

import jp.lanlanex.model3Dp.parts.IPartsTarget;

class PartsDataMatcher implements ObjectFilter
{
	private final IDa.BaseData baseData;

	PartsDataMatcher(IDa.BaseData target)
	{
		baseData = target;
	}

	////////////////////// Matcher                 //////////////////////
	@Override
	public boolean accept(Object obj)
	{
		// Any object that is not an IPartsTarget throws ClassCastException here.
		return matches((IPartsTarget) obj);
	}

	////////////////////// public method           //////////////////////
	public boolean matches(IPartsTarget target)
	{
		return target.getBaseData().equals(baseData);
	}
}
