/*
 * Selects whether ClipDragState moves the workspace start, the end, or both.
 */
package jp.lanlanex.movie.ui.drag;

enum DragMode {
  START, END, SLIDE
};
