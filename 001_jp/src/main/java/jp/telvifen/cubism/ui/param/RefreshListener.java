package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener{
	
	final ParamPanel2 owner;
	
	RefreshListener(ParamPanel2 paramPanel2){
		owner = paramPanel2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every action re-runs updateVisibility on the owning panel.
		owner.updateVisibility();
	}

}
