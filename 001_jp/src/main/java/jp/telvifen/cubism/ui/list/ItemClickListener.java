/*
 * Maps a click on the error list to its row and calls that row's ErrorData.onClicked.
 */
package jp.telvifen.cubism.ui.list;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.cubism.ErrorData;

/**
 * Handler for clicks on an item of the error list.
 *
 */
class ItemClickListener extends MouseAdapter {
	
    final PartsListPanel owner;
    ItemClickListener(PartsListPanel o) {super(); this.owner=o;}

	public void mouseClicked(MouseEvent evt) {
		int index = owner.list.locationToIndex(evt.getPoint());
		// locationToIndex gives -1 only for an empty list; clicks past the last row hit the last
		// item.
		if( index >= 0 ) {
			ErrorData err = (ErrorData)owner.model.getElementAt(index);
			err.onClicked();
		}
	}
}
