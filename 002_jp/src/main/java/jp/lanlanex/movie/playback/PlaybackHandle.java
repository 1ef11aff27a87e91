/*
 * Exposes a player to callbacks through acknowledgeFrame, which signals that a frame was handled.
 */
package jp.lanlanex.movie.playback;

public interface PlaybackHandle {
	public void acknowledgeFrame();

}
