/*
 * Adapts a QuickTime MovieController to the PlaybackTimer interface, so a caller can seek to a
 * frame time, set or read the play rate, and read the current time. Every QuickTime or movie
 * failure is rethrown unchecked as a RuntimeException.
 */
package jp.lanlanex.movie.base.quicktime;

import jp.lanlanex.movie.base.PlaybackTimer;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.FrameTiming;

import quicktime.QTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.movies.MovieController;

public class MovieControllerPlayer extends PlaybackTimer {
	MovieController controller;
	double millisPerUnit = 1.0;

	public MovieControllerPlayer(QuickTimeMovie m) {
		try {
			// QuickTimeMovie.getRate returns the movie's time scale, so a scale of 600 gives about
			// 1.667 milliseconds per unit.
			millisPerUnit = 1000.0 / m.getRate();
			controller = new MovieController(m.getQTMovie());
		} catch (QTException | MovieException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void updateTime(FrameTiming position) {
		try {
			// The rate (time scale) is truncated to int and the time to long before the time record is built.
			controller.goToTime(new TimeRecord((int) position.getRate(), (long) (position.getFrame())));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setRate(double rate) {
		try {
			controller.play((float) rate);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public double getRate() {
		try {
			return controller.getPlayRate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getTime() {
		try {
			return controller.getCurrentTime();
		} catch (QTException e) {
			throw new RuntimeException(e);
		}
	}

}
