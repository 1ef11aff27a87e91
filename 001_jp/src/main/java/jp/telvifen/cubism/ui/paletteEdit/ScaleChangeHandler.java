/*
 * Unlike the other handlers, this one sends scale slider values past the owner to the static
 * CubismPaletteManager.setFillOffsetY. It still skips events while owner.updating is set.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class ScaleChangeHandler implements SlidableListener
{
	final ControlPanel panel;

	ScaleChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(SlidableEvent source, Object value, boolean isAdjusting, boolean valueIsAdjusting)
	{
		if ( panel.owner.updating ) return;

		float v = ((Float)value).floatValue();
		CubismPaletteManager.setFillOffsetY(v, isAdjusting, valueIsAdjusting);
	}
}
