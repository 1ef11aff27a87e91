/*
 * Edit-change listener that, on every state change, refreshes the panels, repaints the view and
 * the main area, then refreshes everything.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ResetAllViewListener implements EditChangeListener {
	final CubismController controller;

	ResetAllViewListener(CubismController m) {
		controller = m;
	}

	@Override
	public void stateChanged(EditChangeEvent r) {
		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
		CubismUpdater.repaintMain();
		CubismUpdater.refreshAll();
	}
}
