package jp.lanlanex.movie.core;

/**
 * The time axis of playback or editing: frames per second and the movie time scale (units per
 * second), e.g. 30 fps on a time scale of 1200 as MvMovieInfo has by default.
 */
public class TimeBase {

	double fps;
	int timeScale;

	public TimeBase(double fps, int timeScale) {
		this.fps = fps;
		this.timeScale = timeScale;
	}
}
