/*
 * Media kind of an item, NOT_INIT until detected from its data URL.
 */
package jp.telvifen.cubism.ui.libraryOnline;

public enum LibraryKind {
    NOT_INIT, MODEL, IMAGE, MOVIE
}
