/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.MovieProgress, told how far a long movie
 * operation (an export) has come; a non-zero answer cancels it.
 */
package quicktime.std.movies;

public interface MovieProgress {
	/** message: 0 open, 1 percent update, 2 close; percentDone 0..1. */
	int execute(Movie movie, int message, int whatOperation, float percentDone);
}
