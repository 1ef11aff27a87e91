/*
 * Deferred task that pushes a track selection into the frame's property and parameter panels.
 */
package jp.telvifen.anime;

import jp.lanlanex.movie.track.IMvTrack;

class TrackUpdateRunnable implements Runnable {
    final TrackSelectionListener parent;
    private final IMvTrack[] tracks;

    TrackUpdateRunnable(TrackSelectionListener param, IMvTrack[] tracks) {
        this.parent = param;
        this.tracks = tracks;
    }

    @Override
    public void run() {
        try {

            // The property panel is set before the parameter panel. An exception in either is
            // printed, and an exception in the first skips the second.
            parent.frame.propertyPanel.setTracks( tracks );
            parent.frame.paramPanel.setTracks( tracks );

        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
