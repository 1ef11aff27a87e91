/*
 * Repaints the owning LayerClipboard on every edit change event it receives, ignoring what the
 * event carries.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class DeleteEditListener implements EditChangeListener {
	final LayerClipboard owner;

	DeleteEditListener(LayerClipboard owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(EditChangeEvent e) {
		owner.repaint();
	}
}
