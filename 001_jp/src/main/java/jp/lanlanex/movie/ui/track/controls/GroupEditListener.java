package jp.lanlanex.movie.ui.track.controls;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class GroupEditListener implements ValueListener {
	//==============================
	// fields
	//==============================
	final GroupTrack owner;

	//==============================
	// constructors
	//==============================
	GroupEditListener(GroupTrack info2) {owner = info2;}
	//==============================
	// methods
	//==============================
	/* (非 Javadoc)
	 * @see jp.lanlanex.ui.event.ValueListener#valueChanged(jp.lanlanex.ui.event.CustomEvent)
	 */
	@Override
	public void valueChanged(CustomEvent e) {
		// Every value change from the inline editor becomes one undoable rename.
		owner.applyEdit(e);
	}
}
