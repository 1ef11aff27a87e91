/*
 * Kind of box edit chosen from the grabbed handle: translate, rotate or resize.
 */
package jp.lanlanex.movie.ui.curve;

public enum DragMode {
	MOVE, ROTATE, RESIZE
}
