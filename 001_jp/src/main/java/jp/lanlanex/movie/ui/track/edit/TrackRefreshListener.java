/*
 * Fires a scene change on the timeline model's scene each time the edit it is attached to reports
 * a state change.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class TrackRefreshListener implements EditChangeListener {
	private final TimeLineModel owner;

	TrackRefreshListener(TimeLineModel owner_) {
		owner = owner_;
	}

	@Override
	public void stateChanged(EditChangeEvent e) {
		owner.getScene().fireSceneChanged(owner, owner.getScene(), 1, false);
	}
}
