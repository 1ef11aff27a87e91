package jp.lanlanex.movie.media.quicktime;

import jp.lanlanex.movie.media.MediaClock;
import jp.lanlanex.movie.media.MediaException;
import jp.lanlanex.movie.media.Position;

import quicktime.QTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.movies.MovieController;

/**
 * Playback clock driven by a QuickTime MovieController over the movie of one QuickTimeMovie.
 */
public class MovieControllerPlayer extends MediaClock {
	MovieController controller;
	double millisPerUnit = 1.0;

	public MovieControllerPlayer(QuickTimeMovie m) throws MediaException {
		try {
			// This is milliseconds per movie time unit: a time scale of 600 gives about 1.667 ms
			// per unit.
			millisPerUnit = 1000.0 / m.getScale();
			controller = new MovieController(m.getMovie());
		} catch (QTException e) {
			throw new MediaException(e);
		}
	}

	@Override
	public void setTimebase(Position position) throws MediaException {
		try {
			// The amount is truncated to int and the rate to long before the time record is built.
			controller.goToTime(new TimeRecord((int) position.getAmount(), (long) (position.getRate())));
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public void setRate(double rate) throws MediaException {
		try {
			controller.play((float) rate);
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public double getRate() throws MediaException {
		try {
			return controller.getPlayRate();
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public int getPosition() throws MediaException {
		try {
			return controller.getCurrentTime();
		} catch (QTException e) {
			throw new MediaException(e);
		}
	}

}
