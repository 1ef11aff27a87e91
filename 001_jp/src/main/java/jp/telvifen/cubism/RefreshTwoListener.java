/*
 * Edit-change listener that repaints the view and then the main area on every state change,
 * without refreshing panels.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshTwoListener implements EditChangeListener {
	final CubismController controller;

	RefreshTwoListener(CubismController m) {
		controller = m;
	}

	@Override
	public void stateChanged(EditChangeEvent r) {
		CubismUpdater.repaintView();
		CubismUpdater.repaintMain();
	}
}
