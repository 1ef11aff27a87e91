/*
 * One row of a PropertyPanel: its index, name, editor, label and state, with state starting at -1.
 */
package jp.lanlanex.framework.property;

class ItemEntry {

	final PropertyPanel owner;

	int index;
	String name;
	CustomPropertyEditor editor;

	String label;
	int state;

	ItemEntry(final PropertyPanel owner, int index, String name, CustomPropertyEditor editor) {
		super();
		this.owner = owner;
		state = -1;

		this.index = index;
		this.name = name;
		this.editor = editor;
	}
}
