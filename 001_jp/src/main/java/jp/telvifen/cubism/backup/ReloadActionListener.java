/*
 * Listens for edit changes and repaints the view and then the main display through CubismUpdater;
 * the event itself is not read.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ReloadActionListener implements EditChangeListener {

	/*
	 * (非 Javadoc)
	 * @see jp.lanlanex.ui.errors.EditChangeListener#stateChanged
	 * (jp.lanlanex.ui.errors.EditChangeEvent )
	 */
	@Override
	public void stateChanged(EditChangeEvent evt) {
		CubismUpdater.repaintView();
		CubismUpdater.repaintMain();
	}
}
