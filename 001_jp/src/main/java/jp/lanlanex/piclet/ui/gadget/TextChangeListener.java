/*
 * Sends the field's full text to the binding after every insertion, removal or attribute change,
 * each time with updateModel true. All three callbacks share one body, so a single keystroke gives
 * one setValue and one notice. Text replaced in one step, as setText does, can arrive as a removal
 * plus an insertion and so produce two.
 */
package jp.lanlanex.piclet.ui.gadget;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener {
	final PicUIText owner;

	TextChangeListener(PicUIText owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.editor.setValue(owner.paramId, owner.textField.getText());
		owner.editor.notifyChanged(true);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.editor.setValue(owner.paramId, owner.textField.getText());
		owner.editor.notifyChanged(true);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.editor.setValue(owner.paramId, owner.textField.getText());
		owner.editor.notifyChanged(true);
	}
}
