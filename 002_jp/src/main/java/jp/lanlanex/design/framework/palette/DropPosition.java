/*
 * Enumerates where a dragged palette lands relative to its target.
 */
package jp.lanlanex.design.framework.palette;

enum DropPosition {
	NORTH,SOUTH,WEST,EAST,TAB,CENTER,NONE
}
