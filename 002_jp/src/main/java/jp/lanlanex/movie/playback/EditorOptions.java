package jp.lanlanex.movie.playback;

import jp.telvifen.anime.PlayMode;

/**
 * Shared playback settings that the loop reads through MoviePlayer on every pass.
 */
public class EditorOptions {
	private boolean finished = false;;
	private boolean running = true;
	private float rate = 1;
	private int frame = 0;
	private int cueFrame = -1;
	private PlayMode interpolation = PlayMode.DYNAMIC;
	private int currentFrame = 0;

	private boolean looping = false;
	private int quality = 0;
	private int playingShowMode = 0;

	PlaybackState phase = PlaybackState.PREVIEW;

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * When true and the rate is exactly 1.0, the loop steps one frame per acknowledgement instead
	 * of by elapsed time.
	 */
	public boolean isFinished() {
		return finished;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public float getRate() {
		return rate;
	}

	public PlayMode getInterpolation() {
		return interpolation;
	}

	/**
	 * Backed by currentFrame, which is set through setFrame.
	 */
	public int getFrame() {
		return currentFrame;
	}

	public void setFrame(int value) {
		currentFrame = value;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setPhase(PlaybackState phase) {
		this.phase = phase;
	}

	/** Drawing quality of playback, as the play-quality command sets it. */
	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	/** What the view shows while playing (a PID_PLAYING_SHOW_MODE preference value). */
	public void setPlayingShowMode(int mode) {
		this.playingShowMode = mode;
	}

	public int getPlayingShowMode() {
		return playingShowMode;
	}

}
