/*
 * Refreshes the owning key tool's track: on any edit state change the scene fires a track change
 * for the owner's panel and track.
 */
package jp.lanlanex.movie.ui.track.edit;

class AttrEditListener implements jp.lanlanex.ui.errors.EditChangeListener {
	final AttrEditCommand owner;

	AttrEditListener(AttrEditCommand owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(jp.lanlanex.ui.errors.EditChangeEvent e) {
		owner.track.getScene().fireTrackChanged(owner.trackView, owner.track, 1, false);
	}
}
