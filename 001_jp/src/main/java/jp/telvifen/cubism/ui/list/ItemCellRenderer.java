package jp.telvifen.cubism.ui.list;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.telvifen.cubism.ErrorData;

/**
 * Renderer for the list of errors. Dismissable items are drawn in red text,
 * all others in blue text.
 *
 */
class ItemCellRenderer extends DefaultListCellRenderer {

    final PartsListPanel owner;
    ItemCellRenderer(PartsListPanel o) {super(); this.owner=o;}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// super applies the list and selection colours first, so the per-item foreground set below
		// wins even on selected rows.
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		// Every element must be ErrorData; any other type throws ClassCastException.
		ErrorData err = (ErrorData)value;
		if( err.isDismissable() ) 
			{ comp.setForeground(Color.RED); }
		else 
			{   comp.setForeground(Color.BLUE); }
		return comp;
	}

}
