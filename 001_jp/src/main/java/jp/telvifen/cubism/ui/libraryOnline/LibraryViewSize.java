/*
 * Entry display size; SMALL selects SmallPanel, anything else DetailPanel.
 */
package jp.telvifen.cubism.ui.libraryOnline;

public enum LibraryViewSize {
    SMALL, NORMAL
}
