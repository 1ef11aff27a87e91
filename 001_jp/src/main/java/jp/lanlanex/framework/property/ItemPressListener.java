/*
 * Toggles the given group in the owning PropertyPanel on each mouse press, so one press and
 * release gives one toggle.
 */
package jp.lanlanex.framework.property;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ItemPressListener extends MouseAdapter {
final PropertyPanel owner;

	private final GroupItem item;

	ItemPressListener(PropertyPanel owner, GroupItem item) {
		this.owner = owner;
		this.item = item;
	}

	public void mousePressed(MouseEvent e) {
		owner.toggleGroup(item);
	}
}
