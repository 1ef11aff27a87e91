/*
 * Confirms the base data dialog on a double-click, but only when the chooser already holds a
 * selection.
 */
package jp.telvifen.cubism.ui.c;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter
{
	// ======================================================================
	// fields
	final BaseDataSelectDialog dialog;
	
	// ----------------------------------------------------------------------
	
	DoubleClickListener(BaseDataSelectDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Exactly two clicks are needed; a triple click, with count 3, does not confirm.
		if (e.getClickCount() == 2 && this.dialog.chooser.getSelected() != null)
		{
			this.dialog.confirm();
		}
	}

}
