/*
 * Keeps a track's isVisible() value in enabled and its isEditable() value in selected; restore
 * writes them back in the same pairing.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import jp.lanlanex.movie.track.IMvTrack;

class TrackFlagsSnapshot {
	final TrackFlagsEdit owner;

	boolean enabled;
	boolean selected;

	public TrackFlagsSnapshot(TrackFlagsEdit owner, IMvTrack track) {
		this.owner = owner;
		this.enabled = track.isVisible();
		this.selected = track.isEditable();
	}
	
	public void restore(IMvTrack track) {
		track.setVisible(enabled);
		track.setEditable(selected);
	}
}
