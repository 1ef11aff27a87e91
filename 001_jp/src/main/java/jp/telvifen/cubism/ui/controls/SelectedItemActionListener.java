/*
 * On a baseDataCombo action, passes the selected PartsTreeNode's base data to
 * CubismPaletteManager.setBaseData, except while the owner is updating.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismPaletteManager;

class SelectedItemActionListener implements ActionListener
{
    final PropertyPanel owner;
    SelectedItemActionListener(PropertyPanel o) {super(); this.owner=o;}
    
	public void actionPerformed(ActionEvent e)
	{
		try {
			if(owner.updating) return;		// No actions while updating.

			// An empty selection or a non-node item throws here and is only printed.
			CubismPaletteManager.setBaseData(((PartsTreeNode)owner.baseDataCombo.getSelectedItem()).getBaseData());
		}
		catch(Exception x) {x.printStackTrace();}
	}
}
