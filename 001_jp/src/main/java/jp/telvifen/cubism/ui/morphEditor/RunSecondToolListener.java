/*
 * Handles its control's action by calling getContext on the owner's controller, reached through
 * the morph editor panel given at construction; the event itself is not read.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunSecondToolListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;

	// ■■■　コンストラクタ　■■■

	RunSecondToolListener(MorphEditorPanel morphEditorPanel) {
		this.panel  = morphEditorPanel;
	}

	// ■■■　i/f: ActionListener　■■■

	 /**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.owner.controller.getContext();
	}

}
