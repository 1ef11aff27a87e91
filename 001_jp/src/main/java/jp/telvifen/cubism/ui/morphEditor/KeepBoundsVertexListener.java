/*
 * Reacts to the keep-bounds checkbox on the morph editor panel by passing its selected state to
 * the morph manager's setSelectable and to ComponentSetup.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class KeepBoundsVertexListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;

	// ■■■　コンストラクタ　■■■

	KeepBoundsVertexListener(MorphEditorPanel morphEditorPanel) {
		this.panel  = morphEditorPanel;
	}

	// ■■■　i/f: ActionListener　■■■

	 /**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The checkbox is read when the event fires, so both targets get the state the box shows
		// at that moment.
		boolean isKeep = panel.keepBoundsCheckBox.isSelected();
		panel.owner.morphManager.setSelectable(isKeep);
		// Stored under the MorphEditor key with the name checkKeepBoundsVertex; code reading it
		// back must use this exact pair.
		ComponentSetup.putValue("jp.telvifen.cubism.ui.morphEditor.MorphEditor"
				,"checkKeepBoundsVertex"
				,isKeep
		);
	}

}
