/*
 * Listens for edit changes and repaints only the view through CubismUpdater; the main display and
 * panels are left as they are.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshActionListener implements EditChangeListener {

	/*
	 * (非 Javadoc)
	 * @see jp.lanlanex.ui.errors.EditChangeListener#stateChanged
	 * (jp.lanlanex.ui.errors.EditChangeEvent )
	 */
	@Override
	public void stateChanged(EditChangeEvent evt) {
		CubismUpdater.repaintView();
	}
}
