/*
 * Forwards value-change events from the group track's inline name editor to the owning group
 * track, which applies each one as a recorded, undoable edit.
 */
package jp.lanlanex.movie.ui.track.controls;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class GroupEditListener implements ValueListener {
	//==============================
	// fields
	//==============================
	final GroupTrack owner;

	//==============================
	// constructors
	//==============================
	GroupEditListener(GroupTrack groupTrack) {owner = groupTrack;}
	//==============================
	// methods
	//==============================
	/* (非 Javadoc)
	 * @see jp.lanlanex.value.event.ValueListener#valueChanged(jp.lanlanex.value.event.ValueEvent)
	 */
	@Override
	public void valueChanged(ValueEvent e) {
		// Each event becomes its own undo entry; nothing here filters or merges successive events.
		owner.applyEdit(e);
	}
}
