package jp.lanlanex.movie.base.clip;

import jp.lanlanex.movie.base.MovieSegment;

/**
 * The one empty segment of an EmptyMovie.
 */
public class ClipSegment extends MovieSegment {

	public ClipSegment() {
	}

	@Override
	public double getValue() {
		// Nothing plays, so time is counted in seconds, like EmptyMovie.getRate.
		return 1;
	}
}
