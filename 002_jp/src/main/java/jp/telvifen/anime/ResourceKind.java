/*
 * Library item kinds; loadLibraryItem creates a track only for MODEL.
 */
package jp.telvifen.anime;

public enum ResourceKind {
    NOT_INIT,
    MODEL,
    IMAGE,
    MOVIE
}
