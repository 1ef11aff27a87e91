package jp.lanlanex.movie.effect.lipSync;

import i18n.CubismText;

import java.awt.Frame;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.swing.ConfirmDialog;

/**
 * Holds the scene, model track and lip-sync effect that one settings dialog edits.
 */
public class LipSyncSettings
{

	/**
	 * Preview edge in pixels. The preview layout width is 2*400+100 = 900.
	 */
	static int IMAGE_SIZE = 400;

	MvEffect_LipSync effect;

	MvScene scene;

	MvTrack_Live2DModel track;

	LipSyncSettingsPanel panel;

	public LipSyncSettings(	MvScene argScene
							, MvTrack_Live2DModel	argTrack
							, MvEffect_LipSync 	argEffect )
			{
				effect = argEffect;
				scene = argScene;
				track = argTrack;
				panel = new LipSyncSettingsPanel(this);
			}

	public boolean showDialog(final Frame argOwner)
	{
		// The dialog is accepted only when both a parameter and a sound track are selected.
		ConfirmDialog dialog = new ConfirmDialog(argOwner, CubismText.getText("CUBI-0162")) {
				
				@Override
				protected boolean runValidator(boolean materials)
				{
					if( panel.paramCombo.getSelectedIndex() < 0 )
						{
							return false;
						}
					
					// trackCombo is empty when no other track in the scene has a sound effect.
					if( panel.trackCombo.getSelectedIndex() < 0 )
						{
							return false;
						}
                    
                    
					return super.runValidator(materials);
				}
			};
		
		// Renders the previews before the dialog is shown.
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
