package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class CurveScaleListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent e)
	{
		// Expects a Double payload in getDataB. Any other type throws.
		CurveBrushConfig.minDensity = ((Double)e.getDataB()).doubleValue();
	}
}
