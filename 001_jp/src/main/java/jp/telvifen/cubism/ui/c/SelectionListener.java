/*
 * Copies the list's selected base data id into the dialog's chooser on each selection change. This
 * keeps checkValid and the double-click check working from the current value.
 */
package jp.telvifen.cubism.ui.c;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.lanlanex.model3Dp.IDa;

class SelectionListener implements ListSelectionListener
{
	// ======================================================================
	// fields
	final BaseDataSelectDialog dialog;

	// ----------------------------------------------------------------------

	SelectionListener(BaseDataSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		IDa.BaseData id = (IDa.BaseData) this.dialog.baseDataList.getSelectedValue();
		System.out.println("id : " + id);
		// A cleared list yields null, which blocks confirmation in both checkValid and the
		// double-click listener.
		if (id != null)
		{
			dialog.chooser.selected = id;
		} else
		{
			dialog.chooser.selected = null;
		}
	}

}
