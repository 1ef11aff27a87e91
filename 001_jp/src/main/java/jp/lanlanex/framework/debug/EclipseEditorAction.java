/*
 * Popup menu item that passes the component of the right-clicked tree row to openEclipseEditor.
 */
package jp.lanlanex.framework.debug;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

class EclipseEditorAction extends AbstractAction {
	final ComponentTreePanel owner;
	private final MouseEvent evt;

	EclipseEditorAction(ComponentTreePanel owner, String name, MouseEvent evt) {
		super(name);
		this.owner = owner;
		this.evt = evt;
	}

	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e) {
		// Uses the coordinates of the tree mouse event that opened the popup, because the action
		// event carries no position. A point off any row does nothing.
		TreePath path = owner.tree.getPathForLocation(evt.getX(), evt.getY());
		if (path == null) {
			return;
		}
		owner.openEclipseEditor(path);
	}
}
