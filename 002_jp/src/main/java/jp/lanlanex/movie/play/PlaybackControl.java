package jp.lanlanex.movie.play;

/**
 * acknowledgeFrame tells the playback loop that the last published frame was handled.
 */
public interface PlaybackControl {
	public void acknowledgeFrame();

}
