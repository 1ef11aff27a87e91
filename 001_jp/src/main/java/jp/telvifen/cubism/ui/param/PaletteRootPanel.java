package jp.telvifen.cubism.ui.param;

import javax.swing.JPanel;

class PaletteRootPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final ParamPalettePanel owner;
	
	/**
	 * Holds only a back-reference to its ParamPalettePanel.
	 */
	PaletteRootPanel(ParamPalettePanel palettePanel) {
		owner =palettePanel; 
	}

}
