/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.DataRef, where media data are: bytes
 * in memory (a handle) or the file of a movie.
 */
package quicktime.std.movies.media;

import quicktime.QTObject;
import quicktime.std.movies.Movie;
import quicktime.util.QTHandle;

public class DataRef extends QTObject {
	private final QTHandle handle;

	/** Data held in a handle; hintFlag and fileName name its kind (e.g. 'ftyp', "PICT"). */
	public DataRef(QTHandle handle, int hintFlag, String fileName) {
		this.handle = handle;
	}

	/** Data stored in the movie's own file (where the stand-in's movies keep all their media). */
	public static DataRef fromMovie(Movie movie) {
		return new DataRef(null, 0, null);
	}

	/** The handle data refers to, null for a movie file. */
	public QTHandle getHandle() {
		return handle;
	}
}
