/*
 * Display sizes for a library item; LibraryItem.createPanel switches on them.
 */
package jp.telvifen.cubism.ui.libraryOnline;

public enum ItemSize {
	/** 小型表示. */
	SMALL,

	/** 通常表示. */
	NORMAL;
}
