/*
 * Binds one fixed command string to a control: the string given at construction is passed
 * unchanged to the panel's executeCommand on every action, so one class serves many controls, each
 * with its own command.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StringActionListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;
	private final String              command;

	// ■■■　コンストラクタ　■■■

	StringActionListener(MorphEditorPanel morphEditorPanel, String command) {
		this.panel   = morphEditorPanel;
		this.command = command;
	}

	// ■■■　i/f: ActionListener　■■■

	 /**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
panel.executeCommand(command);
	}

}
