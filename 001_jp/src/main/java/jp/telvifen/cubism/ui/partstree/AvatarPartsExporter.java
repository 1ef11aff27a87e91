/*
 * Runs the parts export dialog and copies the user's choices into one ExportOptions object, which
 * callers read through getSettings. It also stores the chosen output size in ComponentSetup under
 * a fixed key, so getTargetSize can restore it next time, with 1024 as the default.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Frame;
import java.io.File;

import jp.lanlanex.util.ComponentSetup;

public class AvatarPartsExporter {
	
	/**
	 * The same settings object is returned on every call. A cancelled dialog only resets
	 * targetSize, so the other fields keep the values from the last confirmed run.
	 */
	private ExportOptions settings =new ExportOptions();

		
	/**
	 * エクスポートダイアログを表示し、設定をオブジェクト内部にロードする。
	 * 
	 * @return 設定に成功したらtrue、キャンセルなら false
	 */
	public boolean showExportDialog( Frame owner )
	{
		PartsExportDialog dialog = new PartsExportDialog(this, owner);
		dialog.setVisible(true);
		   
			if(dialog.isConfirmed()){
				if(dialog.sourceTextureRadio.isSelected()){
							settings.mode= ExportMode.CLIP_TEXTURES;
				}else if(dialog.clipTexturesRadio.isSelected()){
								settings.mode= ExportMode.SOURCE_TEXTURE;
				}else if(dialog.autoLayoutRadio.isSelected()){				
								settings.mode= ExportMode.AUTO_LAYOUT;
				}
				else{
					// Reached only when none of the three mode radios is selected. The exception
					// is not caught here.
					throw new RuntimeException( "Illegal state :_" );
				}

				// The combo items are Integers, so the cast holds. The value is also saved so that
				// the next dialog can preselect it.
				settings.targetSize = (Integer) dialog.layoutCombo.getSelectedItem();
				setTargetSize( settings.targetSize );

				settings.future = dialog.futureCheckBox.isSelected();

				settings.group	= dialog.groupCheckBox.isSelected();
						
				String dirname = dialog.dirField.getText();				
				settings.dir	= new File( dirname );
				
				// Auto is true only when the checkbox is both checked and enabled. A checked but
				// disabled box counts as off.
				settings.auto = dialog.autoCheckBox.isSelected() && dialog.autoCheckBox.isEnabled();
				return	true;
			}
			
			// -1 marks a cancelled dialog. The method returns false.
			settings.targetSize = -1;
			return false;
	}
	
	public ExportOptions getSettings()
	{
		return settings;
	}
	
	/**
	 * Seven output sizes, powers of two from 32 to 2048.
	 */
	public static final Integer[] TARGET_SIZES = {
			Integer.valueOf( 32 ),
			Integer.valueOf( 64 ),
			Integer.valueOf( 128 ),
			Integer.valueOf( 256 ),
			Integer.valueOf( 512 ),
			Integer.valueOf( 1024 ),
			Integer.valueOf( 2048 ),
	};
	
	/**
	 * 前回指定した出力サイズの取得
	 */
	public static int getTargetSize()
	{
		// The value is cast straight to Integer, so whatever is stored under this key must be an
		// Integer.
		Object obj = ComponentSetup.getValueOrDefault( "jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog", "targetSize",Integer.valueOf( 1024 ) );
		return	( (Integer)obj ).intValue();
	}
	
	public static void setTargetSize( int targetSize )
	{
		ComponentSetup.putValue( "jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog",
				"targetSize",Integer.valueOf( targetSize ) );
	}
}
