/*
 * Pairs a track with the start frame recorded when a move drag begins.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.track.IMvTrack;

class TrackStartEntry {
	final TrackMoveEdit owner;


	TrackStartEntry(TrackMoveEdit owner, IMvTrack t, int s) {
		this.owner = owner;
		track = t; startFrame = s;
	}

	IMvTrack track;
	int startFrame;
}
