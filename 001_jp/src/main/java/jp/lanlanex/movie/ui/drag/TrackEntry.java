/*
 * Pairs a track with its start frame at press, so each release offsets from that fixed origin.
 */
package jp.lanlanex.movie.ui.drag;

import jp.lanlanex.movie.track.IMvTrack;

class TrackEntry {

    final TrackGroupDragState owner;
    IMvTrack track;
    int startPosition;

    TrackEntry(TrackGroupDragState owner, IMvTrack track, int startPosition) {
        this.owner = owner;
        this.track = track;
        this.startPosition = startPosition;
    }
}
