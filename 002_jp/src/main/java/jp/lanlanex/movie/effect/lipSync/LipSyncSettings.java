/*
 * Holds the scene, the model track and the lip-sync effect being edited, and builds one settings
 * panel for them at construction. showDialog shows that panel in a dialog whose checkValid needs
 * both a parameter and a sound track selected. When the dialog is confirmed, the panel writes its
 * choices into the effect and the method returns true.
 */
package jp.lanlanex.movie.effect.lipSync;

import a.Translator;

import java.awt.Frame;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;

public class LipSyncSettings
{

	/**
	 * Edge in pixels of both previews, shared by the panel for its placeholders, its renders and
	 * its layout width; at 400 that width is 2*400+100 = 900.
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
		OkCancelDialog dialog = new OkCancelDialog(argOwner, Translator.tr2("CUBI-0162")) {
				
				@Override
				protected boolean checkValid(boolean materials)
				{
					if( panel.paramCombo.getSelectedIndex() < 0 )
						{
							return false;
						}
					
					if( panel.trackCombo.getSelectedIndex() < 0 )
						{
							return false;
						}
                    
                    
					return super.checkValid(materials);
				}
			};
		
		// Renders the previews from the current model state before the dialog opens.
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
