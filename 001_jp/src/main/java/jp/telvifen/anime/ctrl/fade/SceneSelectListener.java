/*
 * On any state change of the radio model it is attached to, fills both dialog fields with the
 * scene fade times converted to seconds; negative values give empty fields.
 */
package jp.telvifen.anime.ctrl.fade;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//	シーン選択した場合
class SceneSelectListener implements ItemListener{
	
	final FadeSettingDialog dialog;
	SceneSelectListener( FadeSettingDialog dialog ){
		this.dialog = dialog;
	}
	@Override
	public void itemStateChanged( ItemEvent e ){
		dialog.fadeInField.setText( FadeSettingDialog.formatSeconds( dialog.sceneFadeIn/1000f) );
		dialog.fadeOutField.setText( FadeSettingDialog.formatSeconds(dialog.sceneFadeOut/1000f) );
	}
}
