/*
 * Presents one QuickTimeMovie track as a MovieSegment. getValue reads the time scale of the
 * track's media as a double, and any failure in that lookup is rethrown wrapped in a
 * MovieException.
 */
package jp.lanlanex.movie.base.audio;

import jp.lanlanex.movie.base.MovieSegment;
import jp.lanlanex.movie.base.quicktime.QuickTimeMovie;
import jp.lanlanex.movie.base.MovieException;

import quicktime.std.movies.Track;

/**
 * Wraps one track of a QuickTimeMovie as a MovieSegment.
 */
public class AudioSegment extends MovieSegment {
	QuickTimeMovie movie;
	Track track;

	public AudioSegment(QuickTimeMovie m, Track t) {
		movie = m;
		track = t;
	}

	public Track getTrack() {
		return track;
	}

	@Override
	public double getValue() throws MovieException {
		try {
			return (double) track.getMedia().getTimeScale();
		} catch (Exception e) {
			throw new MovieException(e);
		}
	}

}
