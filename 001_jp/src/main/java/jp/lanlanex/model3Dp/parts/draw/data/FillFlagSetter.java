package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * Copies the event's Boolean data into the static flag that every DDPointShapeFill shares.
 */
class FillFlagSetter implements ValueListener {

	@Override
	public void accept(CustomEvent e) {
		DDPointShapeFill.fillFlag = (Boolean) e.getDataB();
	}
}
