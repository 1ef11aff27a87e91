/*
 * Handles the add button. It asks ColorPicker for a color, starting from LDColor.DEFAULT, and
 * appends the result to the form's colors unless the pick returns null or the list already
 * contains an equal color.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class AddColorListener implements ActionListener{
	
	final ColorGroupDialog dialog;
	
	AddColorListener(ColorGroupDialog dialog) {
		this.dialog = dialog;
	}
	
	/*
	 * (non Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		LDColor color = LDColor.DEFAULT;

		{
			ValueListener listener = new AddColorCallback(this);

			color = ColorPicker.pickColor(this.dialog.form.colorPicker, color, listener);
		}
		if( color == null)
			return;
		
		if( this.dialog.form.colors.contains(color)){
			return;
		}
		
		this.dialog.form.colors.add(color);

		this.dialog.form.listModel.refresh();
		// refreshColors hands the list to ColorListUtils.sortAndRemoveDuplicates and notifies the
		// list model again, so the new color may not stay last.
		this.dialog.form.refreshColors();

	}

}
