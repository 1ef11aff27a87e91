package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.track.IMvTrack;

/**
 * Press-time start of one track; each drag step adds the drag distance to it.
 */
class TrackOffset {
	final TrackSelectionEdit owner;

	TrackOffset(TrackSelectionEdit owner, IMvTrack track, int offset) {
		this.owner = owner;
		this.track = track;
		this.offset = offset;
	}
	IMvTrack track;
	int offset;
}
