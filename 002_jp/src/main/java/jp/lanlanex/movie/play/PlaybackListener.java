package jp.lanlanex.movie.play;

/**
 * Both callbacks are called on the playback loop thread.
 */
public interface PlaybackListener {
	public void onUpdate(PlaybackControl source, PlaybackSync sync);

	public void onEnd(PlaybackControl playbackController);
}
