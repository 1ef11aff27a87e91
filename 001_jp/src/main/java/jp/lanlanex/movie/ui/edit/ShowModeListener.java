/*
 * Developer slider listener: each new value is unboxed into the static MvViewPanel.showModeCache,
 * shared by all panels, and the owning panel is repainted.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

//-----------------------------------------------------------------------
// デバッグ用 描画モードを切替
//-----------------------------------------------------------------------
class ShowModeListener implements ValueListener {
	ShowModeListener(MvViewPanel owner) {
		this.owner = owner;
	}
	// 値を記録して再描画
	@Override
	public void valueChanged(ValueEvent event) {
		// The event value must be an Integer; any other type fails the cast.
		MvViewPanel.showModeCache = (Integer)event.getValue();
		owner.repaint();
	}
	
	final MvViewPanel owner;
}
