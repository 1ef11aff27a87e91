package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class ToleranceListener implements ValueListener {
	@Override
	public void onValueChanged(CustomEvent e) {
		// The slider's new value arrives as a Double from getDataB. It applies to every
		// OriginalSequence at once, because tolerance is static.
		OriginalSequence.tolerance = ((Double)(e.getDataB())).doubleValue();
	}
}
