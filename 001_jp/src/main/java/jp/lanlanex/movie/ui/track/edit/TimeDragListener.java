/*
 * Refreshes the owning duration tool's track whenever the edit state changes, firing a track
 * change for its panel and track.
 */
package jp.lanlanex.movie.ui.track.edit;

class TimeDragListener implements jp.lanlanex.ui.errors.EditChangeListener {
	final TimeDragEdit owner;

	TimeDragListener(TimeDragEdit owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(jp.lanlanex.ui.errors.EditChangeEvent e) {
		owner.track.getScene().fireTrackChanged(owner.trackView, owner.track, 1, false);
	}
}
