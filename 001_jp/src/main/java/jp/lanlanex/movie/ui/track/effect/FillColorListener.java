package jp.lanlanex.movie.ui.track.effect;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;
import jp.lanlanex.util.GuiUtils;

class FillColorListener implements ValueListener {
	@Override
	public void valueChanged(CustomEvent e) {
		// fillColor is static, so all windows are repainted to show the new colour in every row.
		// The event data must be an LDColor.
		KeyframeEffectRow.fillColor = (LDColor)e.getDataB();
		GuiUtils.repaintWindows();
	}
}
