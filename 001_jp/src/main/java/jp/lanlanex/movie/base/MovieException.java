package jp.lanlanex.movie.base;

/**
 * Thrown by the media layer (movies, sound files, their timers and writers) when the underlying
 * QuickTime or Java Sound call fails; the failure is kept as the cause.
 */
public class MovieException extends Exception {

	private static final long serialVersionUID = 1L;

	public MovieException(String message) {
		super(message);
	}

	public MovieException(Throwable cause) {
		super(cause);
	}
}
