/*
 * Mutable playback state that is passed to PlaybackCallback.onUpdate. It holds a frame, an active
 * flag, and started and ended flags, each changed through a setter. A new instance is at frame 0,
 * active, and neither started nor ended.
 */
package jp.lanlanex.movie.playback;

public class PlaybackInfo {
	private PlaybackHandle owner;

	private int frame;

	private boolean active;

	private boolean started = false;

	private boolean ended = false;

	public PlaybackInfo(PlaybackHandle owner) {
		this.owner = owner;
		frame = 0;
		active = true;

	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public boolean isEnded() {
		return ended;
	}

}
