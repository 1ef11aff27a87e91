/*
 * Handles mouse input on the component tree. A popup trigger opens the editor menu. A single left
 * click on a row highlights that component and shows its properties.
 */
package jp.lanlanex.framework.debug;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeMouseAdapter extends MouseAdapter {
	final ComponentTreePanel owner;

	TreeMouseAdapter(ComponentTreePanel owner) {
		super();
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	public void mouseClicked(MouseEvent evt) {
		// The popup trigger is checked on click, press and release because platforms report it on
		// different events.
		if (evt.isPopupTrigger()) {
			owner.showPopup(evt);
		} else if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON1) {
			Point pt = evt.getPoint();
			TreePath path = owner.tree.getPathForLocation(pt.x, pt.y);
			// Clicks outside any row are ignored.
			if (path != null) {
				owner.highlightPath(path);
				owner.openPropertyEditor(path);
			}
		}
	}

	@SuppressWarnings("synthetic-access")
	public void mousePressed(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			owner.showPopup(evt);
		}
	}

	@SuppressWarnings("synthetic-access")
	public void mouseReleased(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			owner.showPopup(evt);
		}
	}
}
