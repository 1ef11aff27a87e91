package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class UpdateViewListener implements EditChangeListener {
	final CubismController controller;

	UpdateViewListener(CubismController m) {
		controller = m;
	}

	/**
	 * Repaints the view and refreshes the panels; the main view is not repainted here.
	 */
	@Override
	public void stateChanged(EditChangeEvent r) {
		CubismUpdater.repaintView();
		CubismUpdater.refreshPanels();
	}
}
