/*
 * JPanel that holds the parameter rows and keeps a link to its ParamPanel.
 */
package jp.telvifen.cubism.ui.gifanime;

import javax.swing.JPanel;

class SliderContainer
extends JPanel {

	final ParamPanel owner;

	SliderContainer(ParamPanel paramPanel) {
		super();
		owner = paramPanel;
	}
}
