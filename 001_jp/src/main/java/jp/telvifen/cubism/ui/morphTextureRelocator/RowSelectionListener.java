/*
 * Passes the table's selected row, or -1 when no row is selected, to panel.selectRow on every
 * selection change. The selection is rebuilt each time.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener{
	final MorphTextureRelocatorPanel panel;
	
	RowSelectionListener(MorphTextureRelocatorPanel c){ panel=c;}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		final int index = panel.table.getSelectedRow();
		panel.selectRow(index);
	}

}/*class*/
