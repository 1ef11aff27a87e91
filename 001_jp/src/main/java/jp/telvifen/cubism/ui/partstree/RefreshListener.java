/*
 * Repaints the view, then refreshes the panels, each time the compound edit it is attached to
 * reports a state change.
 */
package jp.telvifen.cubism.ui.partstree;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshListener implements EditChangeListener {
	final PartsTreeDropHandler owner;
	
	RefreshListener(PartsTreeDropHandler owner){
		this.owner=owner;
	}
	@Override
	public void stateChanged( EditChangeEvent e ) {
		CubismUpdater.repaintView();

		CubismUpdater.refreshPanels();
	}
};
