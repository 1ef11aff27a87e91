package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;
import jp.lanlanex.util.ComponentSetup;

/**
 * Copies the test checkbox into DDMorph's static flag, stores it, then repaints. Failures are only
 * printed.
 */
class AvatarBaseColorListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent ce)
	{
		try
		{
			DDMorph.avatarBaseColorForTest = ((Boolean)ce.getDataB()).booleanValue();
			ComponentSetup.storeValue(
				"DDMorph.class", 
				"useAvatarBaseColor_forTest", 
				Boolean.valueOf(DDMorph.avatarBaseColorForTest));
			CubismUpdater.repaintView();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
