/*
 * Opens a colour picker with the dialog's colour button as parent and its current colour as the
 * start value, then stores the returned colour back into the button.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class ColorPickerListener implements ActionListener {
	final PartsNameDialog dlg;

	ColorPickerListener(PartsNameDialog d) {
		dlg = d;
	}

	public void actionPerformed(ActionEvent e) {

		LDColor c = ColorPicker.pick(dlg.colorButton, new LDColor(
				dlg.colorButton.getColor()));

		dlg.colorButton.setColor(c);
	}
}
