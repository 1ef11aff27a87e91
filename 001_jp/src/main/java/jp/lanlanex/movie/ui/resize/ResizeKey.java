/*
 * Keys under which ResizeTool stores its in-progress drag state in undo snapshots.
 */
package jp.lanlanex.movie.ui.resize;

enum ResizeKey {
  RESIZE_ORIGIN,
  RESIZE_ORIGIN_ON_DST,
  RESIZE_CORNER,
  BOX_CENTER,
  BOX_CENTER_ON_DST,
  RESIZE_START_PT,
  RESIZE_START_PT_ON_DST,
  RESIZE_HANDLE,
  DST_2_BOX,
  RESIZE_SCALE_X,
  RESIZE_SCALE_Y,
  RESIZE_VERTICAL_LINE,
  RESIZE_VERTICAL_LINE_CENTER
}
