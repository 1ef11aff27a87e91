/*
 * Copies the check box's Boolean into DDMorph's static premultiplied flag; nothing else is
 * notified or repainted.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class PremultipliedListener implements ValueListener
{
	@Override
	public void valueChanged(ValueEvent ce)
	{
		DDMorph.premultiplied = ((Boolean)ce.getValue()).booleanValue();
	}
}
