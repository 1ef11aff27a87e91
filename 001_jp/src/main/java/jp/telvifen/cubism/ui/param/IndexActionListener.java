/*
 * Action listener bound at construction to a fixed index. Each action event switches the owning
 * palette to that mode through setMode.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexActionListener implements ActionListener {
	
	final ParamPalettePanel owner;
	private final int index;
	
	IndexActionListener(ParamPalettePanel palettePanel, int i){
		owner = palettePanel;
		index = i;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setMode(index);
	}
}
