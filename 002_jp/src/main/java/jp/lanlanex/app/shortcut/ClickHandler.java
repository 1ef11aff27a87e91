/*
 * Mouse listener tied to one command's entry in the shortcut dialog. It keeps that entry's group,
 * command, panel and text field and passes them to the owner's editShortcut on each click.
 */
package jp.lanlanex.app.shortcut;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * クリックでショートカットを編集する
 */
class ClickHandler extends MouseAdapter {

	final ShortcutEditor.ShortcutDialog owner;

	private final ActionGroup group;

	private final ShortcutCommand command;

	private final JPanel panel;

	private final JTextField textField;

	ClickHandler(ShortcutEditor.ShortcutDialog owner, ActionGroup actiongroup, ShortcutCommand shortcutcommand, JPanel jpanel,
			JTextField jtextfield) {
		this.owner = owner;
		group = actiongroup;
		command = shortcutcommand;
		panel = jpanel;
		textField = jtextfield;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.editShortcut(group, command, panel, textField);
	}
}
