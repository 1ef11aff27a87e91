/*
 * Records one track's group, track and current child index so a selection can be sorted by
 * position; instances compare by oldIndex, taken from the constructor's index argument.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;

class TrackPosition implements Comparable {
	MvTrack_Group group;
	IMvTrack track;
	int oldIndex;
	int newIndex;
	final TrackReorderer reorderer;
	public TrackPosition(TrackReorderer reorderer,
			MvTrack_Group g, IMvTrack t, int i)
	{
		this.reorderer = reorderer;
		this.group = g; this.track = t; this.oldIndex = i;
	}
	@Override
	public int compareTo(Object o) {
		TrackPosition to = (TrackPosition) o;
		// The result is negative when this track sits earlier, so sorting gives ascending
		// positions.
		return this.oldIndex - to.oldIndex;
	}
}
