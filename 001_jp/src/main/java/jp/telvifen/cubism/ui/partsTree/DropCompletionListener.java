/*
 * Edit-change listener attached to a completed drop edit: on each state change of that edit it
 * repaints the main view and then refreshes the panels through CubismUpdater.
 */
package jp.telvifen.cubism.ui.partsTree;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/*****************************************
 * ドロップ完了通知
 */
 class DropCompletionListener implements EditChangeListener {
		final PartsTreeDropHandler owner;
	 DropCompletionListener(PartsTreeDropHandler owner){
		 this.owner = owner;
	 }
	
	@Override
	public void stateChanged(EditChangeEvent evt){
		CubismUpdater.repaintView();
		CubismUpdater.refreshPanels();
	}
}
