/*
 * Group row in a PropertyPanel: an entry with no editor, plus a list of child entries.
 */
package jp.lanlanex.framework.property;

import java.util.ArrayList;

class GroupItem extends ItemEntry {

	ArrayList children = new ArrayList();

	final PropertyPanel owner;
	GroupItem(final PropertyPanel owner, int index, String name) {
		super(owner, index, name, null);

		this.owner = owner;

	}
}
