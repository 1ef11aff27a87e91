/*
 * Handles changes from the test check box that DDMorph registers: it copies the new Boolean into
 * DDMorph's static flag, saves it through ComponentSetup under a DDMorph key, then repaints the
 * view, printing any failure.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.ComponentSetup;

class AvatarBaseColorListener implements ValueListener
{
	@Override
	public void valueChanged(ValueEvent ce)
	{
		try
		{
			DDMorph.avatarBaseColorForTest = ((Boolean)ce.getValue()).booleanValue();
			ComponentSetup.putValue(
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
