/*
 * Flips the owning group track's active flag when its toggle button fires. The new state is taken
 * from the track item, not from the button's own selected state.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupToggleListener implements ActionListener {
	//==============================
	// fields
	//==============================
	final GroupTrack owner;

	//==============================
	// constructors
	//==============================
	GroupToggleListener(GroupTrack groupTrack) {owner = groupTrack;}


	//==============================
	// methods
	//==============================
	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// setChecked writes the new value to both the button and the item, which keeps them in
		// step.
		owner.setChecked(!owner.info.isActive());
	}
}
