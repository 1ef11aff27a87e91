/*
 * Refreshes one track when an edit's state changes, firing a track change for the track and panel
 * given at construction.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.track.TrackPanel;

class TrackEditListener implements jp.lanlanex.ui.errors.EditChangeListener {
	private final IMvTrack track;
	private final TrackPanel editor;

	TrackEditListener(IMvTrack newAttr, TrackPanel trackView) {
		track = newAttr;
		editor = trackView;
	}

	@Override
	public void stateChanged(jp.lanlanex.ui.errors.EditChangeEvent e) {
		track.getScene().fireTrackChanged(editor, track, 1, false);
	}
}
