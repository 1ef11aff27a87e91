package jp.lanlanex.movie.ui.track.controls;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class MoveBackListener implements EditChangeListener {
	final GroupTrack owner;
	MoveBackListener(GroupTrack b) {this.owner = b;}
    @Override
    public void stateChanged(EditChangeEvent e) {
    	// Re-sends change code 4 for the scene, the same code moveTrack sends.
    	owner.track.getScene().fireSceneChanged(owner,
    			owner.track.getScene(),
    			4, false);
    }
}
