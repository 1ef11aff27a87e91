/*
 * Playback modes read by playThread; CACHED_MOVIE starts no PlaybackController there.
 */
package jp.telvifen.anime;

public enum PlayMode {
    DYNAMIC,
    CACHED_MOVIE,
    CUSTOM
}
