/*
 * Stores the color chosen in the property editor into the shared static
 * KeyframeEffectRow.fillColor, then repaints the windows so painting picks up the new value.
 */
package jp.lanlanex.movie.ui.track.effect;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.GuiUtils;

class FillColorListener implements ValueListener {
	@Override
	public void valueChanged(ValueEvent e) {
		KeyframeEffectRow.fillColor = (LDColor)e.getValue();
		GuiUtils.repaintWindows();
	}
}
