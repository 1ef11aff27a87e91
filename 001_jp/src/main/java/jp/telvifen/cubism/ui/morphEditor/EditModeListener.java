/*
 * Puts the morph editor into plain editing: each action event sets the owner's morph manager to
 * EditMode.EDIT, reached through the panel given at construction.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditModeListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;

	// ■■■　コンストラクタ　■■■

	EditModeListener(MorphEditorPanel morphEditorPanel) {
		this.panel  = morphEditorPanel;
	}

	// ■■■　i/f: ActionListener　■■■

	 /**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.owner.morphManager.setMode(EditMode.EDIT);
	}

}
