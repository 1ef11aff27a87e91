/*
 * Edit-change listener whose state changes run the same updater sequence as ResetAllViewListener,
 * ending with a full refresh after the panel refresh and both repaints.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Refreshes the panels and repaints the views.
 */
class ResetViewListener implements EditChangeListener {
	final CubismController controller;

	ResetViewListener(CubismController m) {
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
