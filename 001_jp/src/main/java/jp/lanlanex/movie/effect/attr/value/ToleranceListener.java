/*
 * Copies each slider value, which must be a Double, into the static tolerance shared by every
 * OriginalSequence.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ToleranceListener implements ValueListener {
	@Override
	public void valueChanged(ValueEvent e) {
		OriginalSequence.tolerance = ((Double)(e.getValue())).doubleValue();
	}
}
