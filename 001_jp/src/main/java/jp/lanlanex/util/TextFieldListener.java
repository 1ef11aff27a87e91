/*
 * Copies a text component's full text into ComponentSetup under a section and key on every insert,
 * remove or attribute change of its document.
 */
package jp.lanlanex.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class TextFieldListener implements DocumentListener {
	TextFieldListener(String section, String key, JTextComponent comp) {
		super();
		this.section = section;
		this.key = key;
		this.textField = comp;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		saveText();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		saveText();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		saveText();
	}

	void saveText() {
		// Any Throwable from the store is printed and not rethrown, so it never reaches the
		// document's listener notification.
		try {
			ComponentSetup.putString(this.section, this.key, this.textField.getText());
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	final private JTextComponent textField;

	final private String section;

	final private String key;
}
