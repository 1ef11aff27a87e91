package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexActionListener implements ActionListener {
	
	final ParamPanel2 owner;
	private final int index;
	
	/**
	 * Each listener passes its one fixed index to setMode.
	 */
	IndexActionListener(ParamPanel2 paramPanel2, int i){
		owner = paramPanel2;
		index = i;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setMode(index);
	}
}
