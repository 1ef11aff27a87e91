package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class CurveDensityListener implements ValueListener
{
	@Override
	public void valueChanged(CustomEvent e)
	{
		// Expects a Double payload in getDataB. Any other type throws.
		CurveBrushConfig.densityScale = ((Double)e.getDataB()).doubleValue();
	}
}
