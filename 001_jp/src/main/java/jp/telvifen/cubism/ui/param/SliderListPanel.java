/*
 * Slider-tab container that loadModel empties and refills with one row per double parameter or X/Y
 * pair.
 */
package jp.telvifen.cubism.ui.param;

import javax.swing.JPanel;

class SliderListPanel extends JPanel
{
	final ParamEditPanel owner;

	SliderListPanel(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	private static final long serialVersionUID = 1L;
}
