/*
 * JPanel that forms ParamPanel's outer view and keeps a link back to it.
 */
package jp.telvifen.cubism.ui.gifanime;

import javax.swing.JPanel;

class ViewContainer
extends JPanel {

	final ParamPanel owner;

	ViewContainer(ParamPanel paramPanel) {
		super();
		owner = paramPanel;
	}
}
