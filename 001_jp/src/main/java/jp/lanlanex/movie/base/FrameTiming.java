package jp.lanlanex.movie.base;

/**
 * A playback position handed to PlaybackTimer.updateTime: a time value counted in units of
 * 1/rate seconds (rate 600 and frame 1200 is 2 s; rate 1.0 and frame 1.5 is 1.5 s).
 */
public class FrameTiming {

	private final double rate;
	private final double frame;

	public FrameTiming(double rate, double frame) {
		this.rate = rate;
		this.frame = frame;
	}

	/** Units per second. */
	public double getRate() {
		return rate;
	}

	/** The time, in units of getFrameTime() seconds. */
	public double getFrame() {
		return frame;
	}

	/** Length of one unit in seconds. */
	public double getFrameTime() {
		return 1.0 / rate;
	}
}
