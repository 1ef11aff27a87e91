/*
 * Shows the detail text of whichever table row is selected; a row of -1, meaning no selection, is
 * ignored.
 */
package jp.lanlanex.util.log;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * テーブルの選択イベントリスナー
 */
class RowSelectionListener implements ListSelectionListener {
	final LogViewerFrame owner;

	RowSelectionListener(LogViewerFrame owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		int srow = owner.table.getSelectedRow();
		if (srow < 0) {
			return;
		}
		owner.showEntry(srow);
	}
}
