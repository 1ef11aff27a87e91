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

	public Component getListCellRendererComponent(JList arg0, Object arg1,
			int arg2, boolean arg3, boolean arg4) {
		// super applies the list and selection colours first, so the per-item foreground set below
		// wins even on selected rows.
		Component comp = super.getListCellRendererComponent(arg0, arg1, arg2, arg3,
				arg4);
		// Every element must be ErrorData; any other type throws ClassCastException.
		ErrorData err = (ErrorData)arg1;
		if( err.isDismissable() ) 
			{ comp.setForeground(Color.RED); }
		else 
			{   comp.setForeground(Color.BLUE); }
		return comp;
	}

}
