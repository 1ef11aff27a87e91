package jp.lanlanex.movie.effect.eyeBlink;

import i18n.CubismText;

import java.awt.Frame;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.swing.ConfirmDialog;

/**
 * Holds the scene, model track and eye-blink effect that one settings dialog edits.
 */
public class EyeBlinkSettings
{

	MvEffect_EyeBlink effect;

	MvScene scene;

	MvTrack_Live2DModel track;

	EyeBlinkSettingsPanel panel;

	public EyeBlinkSettings(	MvScene argScene
							, MvTrack_Live2DModel	argTrack
							, MvEffect_EyeBlink 	argEffect )
			{
				effect = argEffect;
				scene = argScene;
				track = argTrack;
				panel = new EyeBlinkSettingsPanel( this );
			}

	/**
	 * Returns true only when the dialog is confirmed. The effect is changed only in that case,
	 * through applySelection.
	 */
	public boolean showDialog(final Frame argOwner)
	{
		ConfirmDialog dialog = new ConfirmDialog(argOwner, CubismText.getText("CUBI-0163")) {
				
				@Override
				protected boolean runValidator( boolean materials )
				{
					// An index below zero means the list is empty, so OK is refused until both
					// parameters are chosen.
					if( panel.firstParamCombo.getSelectedIndex() < 0 ) return false;
					if( panel.secondParamCombo.getSelectedIndex() < 0 )	return false;
					return super.runValidator(materials);
				}
			};
		
		// Renders the previews for the default selection before the dialog is shown.
		panel.refresh();
		dialog.addContent(panel);	
		dialog.pack();
		dialog.setVisible(true);

		if( dialog.getConfirmed() )
			{
				panel.applySelection();
				return true;
			}
		else
			{
				return false;
			}
	}
	
}
