/*
 * Copies each new Boolean value into the static DDPointShapeFill.cacheGradient flag, without
 * repainting anything.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class CacheGradientListener implements ValueListener {

	@Override
	public void valueChanged(ValueEvent e) {
		DDPointShapeFill.cacheGradient = (Boolean) e.getValue();
	}
}
