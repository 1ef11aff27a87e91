/*
 * Popup menu item that opens the property viewer for the right-clicked tree row through
 * openPropertyEditor.
 */
package jp.lanlanex.framework.debug;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

class PropertyEditorAction extends AbstractAction {
	final ComponentTreePanel owner;
	private final MouseEvent evt;

	PropertyEditorAction(ComponentTreePanel owner, String name, MouseEvent evt) {
		super(name);
		this.owner = owner;
		this.evt = evt;
	}

	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent eact) {
		// Uses the coordinates of the tree mouse event that opened the popup, because the action
		// event has none. A point off any row does nothing.
		TreePath path = owner.tree.getPathForLocation(evt.getX(), evt.getY());

		if (path == null) {
			return;
		}
		owner.openPropertyEditor(path);
	}
}
