package jp.lanlanex.movie.playback;

/**
 * Stage of playback. EditorOptions starts in PREVIEW.
 */
public enum PlaybackState
{
	PREVIEW,
	PREROLLING,
	PLAYING

}
