/*
 * Color-tab container that loadModel empties and refills with one row per color parameter.
 */
package jp.telvifen.cubism.ui.param;

import javax.swing.JPanel;

class ColorListPanel extends JPanel
{
	final ParamEditPanel owner;

	ColorListPanel(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	private static final long serialVersionUID = 1L;
}
