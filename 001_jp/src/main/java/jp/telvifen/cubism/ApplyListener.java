/*
 * Edit-change listener that answers every state change by asking the shared controller for a full
 * refresh.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ApplyListener implements EditChangeListener {
	final CubismController controller;

	ApplyListener(CubismController m) {
		controller = m;
	}

	@Override
	public void stateChanged(EditChangeEvent r) {
		controller.refreshFull();
	}
}
