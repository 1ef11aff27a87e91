/*
 * Applies the font of the selected combo item to the editor with notification. Events that arrive
 * while the editor's updatingValue flag is set are ignored.
 */
package jp.lanlanex.framework.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontComboListener implements ActionListener {

	final FontEditor editor;

	FontComboListener(FontEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (editor.updatingValue) {
			return;
		}
		FontItem item = (FontItem) editor.fontComboBox.getSelectedItem();
		editor.setValue(item.font, true);
	}
}
