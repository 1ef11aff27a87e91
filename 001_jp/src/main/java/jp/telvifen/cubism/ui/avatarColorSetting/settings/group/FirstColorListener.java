package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

/**
 * Picks the group's first color, which is the color shown on the hue/saturation card's button.
 */
class FirstColorListener implements ActionListener{

	final ColorGroupDialog dialog;
	
	FirstColorListener(ColorGroupDialog dialog) {
		this.dialog = dialog;
	}
	
	/*
	 * (non Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// With an empty list the picker opens on LDColor.DEFAULT.
		LDColor initialColor = (this.dialog.form.colors.size() < 1) ? LDColor.DEFAULT
				: (LDColor) this.dialog.form.colors.get(0);

		// 色変更ダイアログの表示
		LDColor color = ColorPicker.pickColor(this.dialog.form.colorPicker, initialColor);
		if( color != null) {
			this.dialog.form.colorPicker.setColor(color);
			// An empty list gains the color as its only entry; otherwise entry 0 is replaced. The
			// list view is notified without a sort, so the color stays first.
			if( this.dialog.form.colors.size() == 0) {
				this.dialog.form.colors.add(color);
			}else {
				this.dialog.form.colors.set(0, color);
			}
			this.dialog.form.listModel.refresh();
		}
	}
	
}
