/*
 * Copies the onion-skin checkbox state into the document setting PID_ONION_SKIN_ENABLED and
 * repaints the main view. The first time the box is switched on for this panel, it also refreshes
 * the main frame's view and clears the owner's firstOnionSkin flag, so that refresh happens only
 * once.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;

class OnionSkinListener2 implements ActionListener {
	final ParamEditPanel owner;

	OnionSkinListener2(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Boolean enabled = new Boolean(owner.onionSkinCheck.isSelected());
		
		if(enabled.booleanValue() && owner.firstOnionSkin){
			// refresh the view the first time onion skin is turned on
			CubismApp.mainFrame.refreshView();
			owner.firstOnionSkin = false;
		}
		CubismApp.documents.setValue("PID_ONION_SKIN_ENABLED", enabled, false);
		CubismUpdater.repaintMain();
	}
}
