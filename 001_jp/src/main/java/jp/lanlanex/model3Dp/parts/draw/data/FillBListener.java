package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;
import jp.lanlanex.util.GuiUtils;

/**
 * The flag is static, so every window is repainted to show the change.
 */
class FillBListener implements ValueListener {
	@Override
	public void onChanged(CustomEvent p_customEvent) {
		DDPointShapeFill.secondaryDisplayFlag = (Boolean)p_customEvent.getDataB();
		GuiUtils.repaintWindows();
	}
}
