/*
 * Repaints the owning LayerClipboard each time an edit change event fires, without reading the
 * event.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class PasteEditListener implements EditChangeListener {
	final LayerClipboard owner;

	PasteEditListener(LayerClipboard owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(EditChangeEvent e) {
		owner.repaint();
	}
}
