/*
 * Refires the scene-changed event, with the same arguments moveTrack uses, whenever the move's
 * compound edit reports a state change.
 */
package jp.lanlanex.movie.ui.track.controls;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class MoveEditListener implements EditChangeListener {
	final GroupTrack owner;
	MoveEditListener(GroupTrack groupTrack) {this.owner = groupTrack;}
    @Override
    public void stateChanged(EditChangeEvent e) {
    	owner.track.getScene().fireSceneChanged(owner,
    			owner.track.getScene(),
    			4, false);
    }
}
