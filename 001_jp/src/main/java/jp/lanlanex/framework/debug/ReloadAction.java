/*
 * Reload button action that rebuilds the component tree from the current windows.
 */
package jp.lanlanex.framework.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAction implements ActionListener {
	final ComponentTreePanel owner;

	ReloadAction(ComponentTreePanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.reloadTree();
	}
}
