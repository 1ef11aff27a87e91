/*
 * Button listener that asks the main frame, when it exists, to apply the owning palette's model.
 * Any exception is printed instead of escaping the event dispatch.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;

class ApplyActionListener implements ActionListener {
	
	final ParamPalettePanel owner;
	
	ApplyActionListener(ParamPalettePanel palettePanel){
		owner = palettePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        try {
			if(CubismApp.mainFrame != null) {
				CubismApp.mainFrame.applyModel(owner.model);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
	}

}
