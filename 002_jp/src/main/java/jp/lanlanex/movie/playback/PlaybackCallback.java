/*
 * Receives each playback update and a final call when playback ends.
 */
package jp.lanlanex.movie.playback;

public interface PlaybackCallback {
	public void onUpdate(PlaybackHandle source, PlaybackInfo sync);

	public void onEnd(PlaybackHandle playbackController);
}
