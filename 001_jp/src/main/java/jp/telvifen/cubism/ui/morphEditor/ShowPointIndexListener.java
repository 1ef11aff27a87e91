/*
 * Applies the show-point-index checkbox: its state goes to the morph manager's setLineVisible and
 * to ComponentSetup, and then the controller repaints.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class ShowPointIndexListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;

	// ■■■　コンストラクタ　■■■

	ShowPointIndexListener(MorphEditorPanel morphEditorPanel) {
		this.panel  = morphEditorPanel;
	}

	// ■■■　i/f: ActionListener　■■■

	 /**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean isShow = panel.showPointIndexCheckBox.isSelected();
		panel.owner.morphManager.setLineVisible(isShow);
		// Stored under the MorphEditor.MyPanel key with the name checkShowPointIndex; code reading
		// it back must use this exact pair.
		ComponentSetup.putValue("jp.telvifen.cubism.ui.morphEditor.MorphEditor.MyPanel"
				,"checkShowPointIndex"
				,new Boolean(isShow)
		);
		// Repaint comes last, so the redraw sees the visibility already set on the morph manager.
		panel.owner.controller.repaint();
	}

}
