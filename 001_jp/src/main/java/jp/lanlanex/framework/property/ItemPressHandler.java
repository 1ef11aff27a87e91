/*
 * Mouse listener that toggles the given group in the owning PropertyPanel as soon as the mouse
 * button goes down, rather than on click. It behaves exactly like ItemPressListener.
 */
package jp.lanlanex.framework.property;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ItemPressHandler extends MouseAdapter {
final PropertyPanel owner;

	private final GroupItem item;

	ItemPressHandler(PropertyPanel cntl, GroupItem item) {
		this.owner = cntl;
		this.item = item;
	}

	// ////////////////////////////////////////////////////////////////////
	// マウスリスナ
	// ////////////////////////////////////////////////////////////////////

	public void mousePressed(MouseEvent e) {
		owner.toggleGroup(item);
	}
}
