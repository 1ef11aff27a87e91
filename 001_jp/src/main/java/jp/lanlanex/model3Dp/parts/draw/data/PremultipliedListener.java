package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * Copies the checkbox state into the static DDMorph.premultiplied flag shared by all instances.
 */
class PremultipliedListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent ce)
	{
		DDMorph.premultiplied = ((Boolean)ce.getDataB()).booleanValue();
	}
}
