/*
 * Listens for state changes of a delete compound edit and calls the clipboard's refresh, aborting
 * the editor's current operation.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshAfterDelete implements EditChangeListener
{
	final TrackClipboard owner;
	RefreshAfterDelete(TrackClipboard owner)
	{
		this.owner = owner;
	}
    // 状態変化時
	@Override
	public void stateChanged(EditChangeEvent event)
	{
		owner.refresh();
	}
	
}
