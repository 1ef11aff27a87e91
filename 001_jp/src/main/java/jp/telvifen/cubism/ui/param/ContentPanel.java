/*
 * Outermost panel that buildUi lays out and getPanel hands to callers; it only keeps its owner.
 */
package jp.telvifen.cubism.ui.param;

import javax.swing.JPanel;

class ContentPanel extends JPanel
{
	final ParamEditPanel owner;

	ContentPanel(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	private static final long serialVersionUID = 1L;
}
