package jp.lanlanex.movie.media.quicktime;

import jp.lanlanex.movie.media.MediaControl;
import jp.lanlanex.movie.media.MediaException;

import quicktime.std.movies.Track;

/**
 * Wraps one track of a QuickTimeMovie as a MediaControl.
 */
public class QuickTimeTrack extends MediaControl {
	QuickTimeMovie movie;
	Track track;

	public QuickTimeTrack(QuickTimeMovie m, Track t) {
		movie = m;
		track = t;
	}

	public Track getTrack() {
		return track;
	}

	@Override
	public double getValue() throws MediaException {
		try {
			// The control value is the time scale of the track's media.
			return (double) track.getMedia().getTimeScale();
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

}
