/*
 * Opens a font chooser seeded with the editor's font list, its selected font and an optional
 * sample text. It then applies the chosen font, or restores the font that was selected before the
 * chooser opened when the chooser returns null.
 */
package jp.lanlanex.framework.property;

import java.awt.Font;

import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;

class FontChooserListener implements java.awt.event.ActionListener {

	final FontEditor editor;

	FontChooserListener(FontEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		try {
			Font[] fonts = new Font[editor.fontWraps.length];
			for (int i = 0; i < editor.fontWraps.length; i++) {
				fonts[i] = editor.fontWraps[i].font;
			}
			Font current = ((FontItem) editor.fontComboBox.getSelectedItem()).font;
			String text = null;
			if (editor.sampleTextAccessor != null) {
				text = (String) (editor.sampleTextAccessor.supplyValue());
			}
			Font newFont = FontUtil.chooseFont(GuiUtils.getActiveFrame(), current, fonts, text, new FontChooserCallback(this));
			if (newFont != null) {
				editor.setValue(newFont, true);
			} else {
				// Restoring the font undoes any values the callback applied while the chooser was
				// open.
				editor.setValue(current, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
