/*
 * Refreshes after an edit state change, firing a change only for the owner's pressed track, not
 * for every moved track.
 */
package jp.lanlanex.movie.ui.track.edit;

class TrackSelectionListener implements jp.lanlanex.ui.errors.EditChangeListener {
	final TrackSelectionEdit owner;

	TrackSelectionListener(TrackSelectionEdit owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(jp.lanlanex.ui.errors.EditChangeEvent e) {
		owner.track.getScene().fireTrackChanged(owner.trackView, owner.track, 1, false);
	}
}
