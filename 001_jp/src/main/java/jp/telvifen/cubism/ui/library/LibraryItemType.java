/*
 * Media kinds for a library item, NOT_INIT before one is known.
 */
package jp.telvifen.cubism.ui.library;

public enum LibraryItemType {
    NOT_INIT, MODEL, IMAGE, MOVIE,
}
