/*
 * Action listener that calls the owning palette's updateVisibility on every action event.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener{
	
	final ParamPalettePanel owner;
	
	RefreshListener(ParamPalettePanel palettePanel){
		owner = palettePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.updateVisibility();
	}

}
