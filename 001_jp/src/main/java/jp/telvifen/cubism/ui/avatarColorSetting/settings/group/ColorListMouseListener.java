/*
 * Opens the color editor when the swatch column of the color list is clicked.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorListMouseListener extends MouseAdapter{
	final ColorGroupDialog dialog;
	
	ColorListMouseListener(ColorGroupDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void mouseClicked(MouseEvent e){
		// 色見本の部分をシングルクリックしたときに編集する
		if( e.getClickCount() != 2 && e.getX()<32 ){
			this.dialog.editSelectedColor();
		}
	}
}
