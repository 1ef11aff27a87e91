/*
 * Repaints all of the owner's view whenever an undo edit it listens to reports a state change.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class EditRefreshListener implements UndoEditListener
{
	final ColorApplyListener  owner;
	
	EditRefreshListener( ColorApplyListener  owner ){
		this.owner = owner;
	}

	//-------------------------------------
	//  UndoEditListener Methods
	//-------------------------------------
	/**
	 * view画面を更新する
	 */
	@Override
	public void  onStateChanged( UndoStateEvent evt ) {
		owner.view.repaintAll();
	}
}
