/*
 * Reacts to the auto-polygon checkbox on the morph editor panel by copying its selected state into
 * the morph manager and into ComponentSetup.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class AutoPolygonReconstListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;

	// ■■■　コンストラクタ　■■■

	AutoPolygonReconstListener(MorphEditorPanel morphEditorPanel) {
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
		boolean isReconst = panel.autoPolygonCheckBox.isSelected();
		panel.owner.morphManager.setModified(isReconst);
		// Stored under the MorphEditor key with the name checkAutoPolygonReconst; code reading it
		// back must use this exact pair.
		ComponentSetup.putValue("jp.telvifen.cubism.ui.morphEditor.MorphEditor"
				,"checkAutoPolygonReconst"
				,isReconst
		);
	}

}
