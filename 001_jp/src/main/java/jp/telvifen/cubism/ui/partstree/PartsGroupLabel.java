package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.model3Dp.parts.PartsData;

/**
 * User object of a PartsNode: the label the tree shows for a parts group.
 */
class PartsGroupLabel
{
	final PartsData parts;
	final String name;
	final boolean hasChild;

	PartsGroupLabel(PartsData parts, String name, boolean hasChild)
	{
		this.parts = parts;
		this.name = name;
		this.hasChild = hasChild;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
