/*
 * Lists four drop positions: front, back, inside and bottom.
 */
package jp.lanlanex.movie.ui.track;

public enum DropZone {
	FRONT,
	BACK,
	INSIDE,
	BOTTOM
}
