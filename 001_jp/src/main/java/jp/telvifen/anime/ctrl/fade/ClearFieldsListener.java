/*
 * Clear-button handler: empties both fade fields of the dialog, which checkValid then reads as -1.
 */
package jp.telvifen.anime.ctrl.fade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//	クリア
class ClearFieldsListener implements ActionListener{
	final FadeSettingDialog dialog;
	ClearFieldsListener( FadeSettingDialog dialog ){
		this.dialog = dialog;
	}
	@Override
	public void actionPerformed( ActionEvent e ){
		dialog.fadeInField.setText("") ;		
		dialog.fadeOutField.setText("") ;
	}
}
