/*
 * Toggle handler for onion skin. It reads the palette's select-all box and resets the onion skin
 * once if the box is checked while the owner's enabled flag is set, clearing that flag. It then
 * stores the checked state as PID_ONION_SKIN_ENABLED and repaints the main view.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;

class OnionSkinListener implements ActionListener {
	
	final ParamPalettePanel owner;
	
	OnionSkinListener(ParamPalettePanel palettePanel){
		owner = palettePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        Boolean isSelected = new Boolean(owner.selectAllBox.isSelected());
        if (isSelected && owner.enabled) {
            CubismApp.mainFrame.resetOnionSkin();
            owner.enabled = false;
        }
        CubismApp.documents.setValue("PID_ONION_SKIN_ENABLED", isSelected, false);
        CubismUpdater.repaintMain();
		
	}

}
