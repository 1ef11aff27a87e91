package jp.telvifen.cubism.ui.param;

import javax.swing.JPanel;

class PairPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	final ParamPalettePanel owner;
	
	/**
	 * Holds only a back-reference to its ParamPalettePanel.
	 */
	PairPanel(ParamPalettePanel palettePanel){
		owner = palettePanel; 
	}

}
