package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.track.IMvTrack;

/**
 * Press-time start, duration and internal offset; drag steps compute from these, not from current
 * values.
 */
class TrackSnapshot {
	TrackSnapshot(GroupDragEdit owner, IMvTrack track) {
		this.owner = owner;
		this.track = track;
		
		startX = this.track.getStart();
		length = this.track.getDuration();
		startY = this.track.getInternalOffset();
	}
	final GroupDragEdit owner;
	IMvTrack track;
	int startX;
	int length;
	int startY;
}
