package jp.lanlanex.movie.play;

/**
 * Stage of playback. PlaybackState starts in PREVIEW.
 */
public enum PlaybackPhase
{
	PREVIEW,
	PREROLLING,
	PLAYING

}
