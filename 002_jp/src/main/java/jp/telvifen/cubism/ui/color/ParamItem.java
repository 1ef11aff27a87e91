/*
 * Combo-box entry that wraps a color parameter definition and its panel, and shows the
 * definition's name.
 */
package jp.telvifen.cubism.ui.color;

import jp.lanlanex.model3Dp.param.ParamDefColor;

class ParamItem
{
	ParamDefColor param;
	final BrightnessColorPanel owner;
	
	public ParamItem(BrightnessColorPanel owner, ParamDefColor paramDefColor)
	{
		this.owner = owner;
		this.param = paramDefColor;
	}

	@Override
	public String toString()
	{
		return param.getName();
	}
}
