/*
 * Refires the track-changed event for the owner's track, with the same arguments applyEdit uses,
 * whenever the rename's compound edit reports a change.
 */
package jp.lanlanex.movie.ui.track.controls;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RenameEditListener implements EditChangeListener {
	final GroupTrack owner;
	RenameEditListener(GroupTrack groupTrack) {this.owner = groupTrack;}
    @Override
    public void stateChanged(EditChangeEvent e) {
    	owner.track.getScene().fireTrackChanged(owner, owner.track, 1, false);
    }
}
