/*
 * Handles the edit button. It replaces the selected entry of the form's colors with a picked
 * color, starting the picker from the current one.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class EditColorListener implements ActionListener{

	final ColorGroupDialog dialog;
	
	EditColorListener(ColorGroupDialog dialog) {
		this.dialog = dialog;
	}

	
	/*
	 * (non Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		int index = this.dialog.form.colorList.getSelectedIndex();
		// No selection (-1), or an index at or past the list end, leaves the list untouched.
		if (index < 0 || this.dialog.form.colors.size() <= index) {
			return;
		}
		LDColor color = (LDColor) this.dialog.form.colors.get(index);

		{
			ValueListener listener = new EditColorCallback(this);

			color = ColorPicker.pickColor(this.dialog.form.colorPicker, color, listener);
		}
		// A null pick leaves the entry unchanged. Otherwise refreshColors runs after the replace,
		// so the entry may not keep its index.
		if (color == null)
			return;
		
		this.dialog.form.colors.set(index, color);

		this.dialog.form.refreshColors();

	}

}
