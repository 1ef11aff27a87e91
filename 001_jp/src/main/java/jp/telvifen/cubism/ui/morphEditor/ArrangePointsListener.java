/*
 * Forwards each action event from its control to the owner's controller by calling arrangePoints,
 * found through the morph editor panel given at construction; the event itself is not read.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArrangePointsListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;

	// ■■■　コンストラクタ　■■■

	ArrangePointsListener(MorphEditorPanel morphEditorPanel) {
		this.panel  = morphEditorPanel;
	}

	// ■■■　i/f: ActionListener　■■■

	 /**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.owner.controller.arrangePoints();
	}

}
