package jp.lanlanex.movie.base;

/**
 * One track (segment) of a media file: MovieBase.getChildren (visual) and getSegments (sound)
 * return them, and the movie writer copies a sound segment into the written movie.
 */
public abstract class MovieSegment {

	/**
	 * The time scale of the segment's media: units per second.
	 */
	public abstract double getValue() throws MovieException;
}
