/*
 * Holds the scene, the model track and the eye-blink effect being edited, and builds one settings
 * panel for them at construction. showDialog wraps that panel in a dialog whose checkValid also
 * requires a selection in both parameter combos. Only a confirmed dialog makes the panel write its
 * choices into the effect.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import a.Translator;

import java.awt.Frame;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;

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

	public boolean showDialog(final Frame argOwner)
	{
		OkCancelDialog dialog = new OkCancelDialog(argOwner, Translator.tr2("CUBI-0163")) {
				
				@Override
				protected boolean checkValid( boolean materials )
				{
					if( panel.firstParamCombo.getSelectedIndex() < 0 ) return false;
					if( panel.secondParamCombo.getSelectedIndex() < 0 )	return false;
					return super.checkValid(materials);
				}
			};
		
		// Re-renders the previews from the model's current parameter values before the dialog is
		// shown.
		panel.refresh();
		dialog.setContent(panel);	
		dialog.pack();
		dialog.setVisible(true);

		if( dialog.isConfirmed() )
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
