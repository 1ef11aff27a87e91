/*
 * Copies each new Boolean value into DDPointShapeFill.showFillDebug, then repaints the visible
 * windows GuiUtils has recorded so the change shows.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.GuiUtils;

class ShowFillDebugListener implements ValueListener {
	@Override
	public void valueChanged(ValueEvent p_customEvent) {
		DDPointShapeFill.showFillDebug = (Boolean)p_customEvent.getValue();
		GuiUtils.repaintWindows();
	}
}
