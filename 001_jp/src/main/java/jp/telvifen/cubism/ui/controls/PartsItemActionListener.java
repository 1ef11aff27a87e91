/*
 * Sends a choice made in the owner's parts combo to CubismPaletteManager as the selected item's
 * parts data.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.cubism.ui.paletteEdit.PartsDataItem;

class PartsItemActionListener implements ActionListener
{
    final PropertyPanel owner;
    PartsItemActionListener(PropertyPanel o) {super(); this.owner=o;}

	/**
	 * Moves the selection into the chosen parts; nothing while the owner is updating.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try {
			if(owner.updating) return;
			// The item is unwrapped twice to the raw parts data; an empty selection throws, and
			// the catch prints it.
			CubismPaletteManager.applyPartsData(((PartsDataItem)owner.partsCombo.getSelectedItem()).getPartsData().getPartsData());
		}
		catch(Exception x) {x.printStackTrace();}
	}
}
