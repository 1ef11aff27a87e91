/*
 * Lists the places where a dragged palette can land relative to a target component.
 */
package jp.lanlanex.design.framework.palette;

/*
 * ドロップ位置
 */
enum DropPosition {
  NORTH, SOUTH, WEST, EAST, TAB, CENTER, NONE
}
