/*
 * Opens the relocation dialog for one model. Each call builds a new dialog and panel, so nothing
 * is kept between calls.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.Frame;

import jp.lanlanex.model3Dp.Model;

public class RelocatorDialogLauncher {
	//--------------------------------------------
	// フィールド
	//--------------------------------------------
	Model model;
	//--------------------------------------------
	// メソッド
	//--------------------------------------------
	public RelocatorDialogLauncher(Model m){
		model = m;
	}

	/**
	 * Returns the dialog's confirmed flag after disposing it. Texture edits made by applying were
	 * already written to the images, whatever the flag is.
	 */
	public boolean showDialog(Frame frame){
		RelocatorDialog dlg = new RelocatorDialog(this, frame);

		dlg.setContent(new MorphTextureRelocatorPanel(model));
		dlg.setVisible(true);

		dlg.dispose();
		
		if(dlg.isConfirmed()){
			return true;
		}else{
			return false;
		}
	}
}
