/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.MovieController, which plays a movie:
 * rate, current time and volume are those of the movie's own clock (see Movie). As QuickTime's
 * controller does, playing a movie that stands at its end starts it again from the beginning.
 */
package quicktime.std.movies;

import quicktime.QTObject;
import quicktime.std.clocks.TimeRecord;

public class MovieController extends QTObject {
	private final Movie movie;

	public MovieController(Movie movie) {
		this.movie = movie;
	}

	public float getVolume() {
		return movie.getVolume();
	}

	public void setVolume(float volume) {
		movie.setVolume(volume);
	}

	/** Current time in movie time units. */
	public int getCurrentTime() {
		return movie.getTime();
	}

	public float getPlayRate() {
		return movie.getRate();
	}

	public void play(float rate) {
		synchronized (movie) {
			if (rate > 0 && movie.getRate() == 0 && movie.getTime() >= movie.getDuration()) {
				movie.setTimeValue(0);
			}
			if (movie.getRate() != rate) {
				movie.setRate(rate);
			}
		}
	}

	public void goToTime(TimeRecord time) {
		movie.setTimeValue((int) Math.round(time.getValue() * (double) movie.getTimeScale() / time.getScale()));
	}
}
