/*
 * Carries the selected user objects and the pressed path from the tree panel to its listeners.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.AWTEvent;

import javax.swing.tree.TreePath;

public class BaseDataSelectionEvent extends AWTEvent {

	Object[] selectedObjects;
	TreePath path;
	
	public BaseDataSelectionEvent(Object source, Object[] selectedObjects, TreePath path) {
		// Uses an event id just above the range AWT reserves for its own events.
		super(source,AWTEvent.RESERVED_ID_MAX + 1);
		this.selectedObjects = selectedObjects;
		this.path = path;
	}
	
	public Object[] getSelectedObjects() {
		return selectedObjects;
	}
}
