/*
 * Window that hosts the relocator panel. RelocatorDialogLauncher creates it with the given frame
 * as owner and a translated title, then sets the panel as its content. The launcher reference is
 * stored at construction.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.Frame;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;

class RelocatorDialog extends OkCancelDialog{
	//--------------------------------------------
	// フィールド
	//--------------------------------------------
	private static final long serialVersionUID = 1L;
	final RelocatorDialogLauncher launcher;
	//--------------------------------------------
	// メソッド
	//--------------------------------------------
	//  Constructor
	public RelocatorDialog(RelocatorDialogLauncher l, Frame frame){
		super(frame, Translator.tr2("CUBI-0855"), false);
		launcher = l;

		layoutMessage();
	}

	private void layoutMessage(){
		// ComponentSetup handles the window bounds, under a fixed key with 800 and 600 passed
		// alongside.
		ComponentSetup.restoreBoundsOrigin("MorphTextureRelocator.MyDialog", "Dialog", this, 800, 600);
	}

	
}
