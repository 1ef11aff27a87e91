package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class CurveLengthListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent e)
	{
		// Expects a Double payload in getDataB. Any other type throws.
		CurveBrushConfig.maxLength = ((Double)e.getDataB()).doubleValue();
	}
}
