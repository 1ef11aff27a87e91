/*
 * Edit-change listener that, on every state change, re-applies the canvas size with a false flag
 * and then refreshes the panels.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class DisableAndUpdateListener implements EditChangeListener {
	final CubismController controller;

	DisableAndUpdateListener(CubismController m) {
		controller = m;
	}

	@Override
	public void stateChanged(EditChangeEvent r) {
		CubismUpdater.applyCanvasSize(false);
		CubismUpdater.refreshPanels();
	}
}
