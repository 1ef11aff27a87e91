package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.model3Dp.parts.PartsData;

/**
 * User object of a PartsNode: one of the two group rows under a part, the base data creators
 * (isBaseData true) or the draw data creators. The tree sends it to its listeners as a selected
 * value; toString gives the row label.
 */
public class PartsItem
{
	final PartsData partsData;
	final String name;
	final boolean baseData;

	PartsItem(PartsData partsData, String name, boolean baseData)
	{
		this.partsData = partsData;
		this.name = name;
		this.baseData = baseData;
	}

	public PartsData getPartsData()
	{
		return partsData;
	}

	public boolean isBaseData()
	{
		return baseData;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
