package jp.telvifen.cubism.ui.param;

import javax.swing.JPanel;

class ToolPanelB extends JPanel {
	private static final long serialVersionUID = 1L;

	final ParamPanel2 owner;
	
	/**
	 * Holds only a back-reference to its ParamPanel2.
	 */
	ToolPanelB(ParamPanel2 paramPanel2) {
		owner =paramPanel2; 
	}

}
