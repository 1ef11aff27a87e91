/*
 * Passes each action event straight to a wrapped Swing Action, and also keeps the ButtonBar it was
 * created for.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class ActionDelegate implements ActionListener {

	ActionDelegate(ButtonBar bar, Action action) {
		this.bar = bar;
		this.action = action;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		action.actionPerformed(e);
	}

	private final Action action;
	final ButtonBar bar;
}
