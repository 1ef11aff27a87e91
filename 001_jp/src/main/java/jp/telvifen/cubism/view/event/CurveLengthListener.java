/*
 * Copies each new slider value into CurveBrushConfig.maxLength; a value that is not a Double makes
 * the cast throw.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class CurveLengthListener implements ValueListener
{
	@Override
	public void valueChanged(ValueEvent e)
	{
		CurveBrushConfig.maxLength = ((Double)e.getValue()).doubleValue();
	}
}
