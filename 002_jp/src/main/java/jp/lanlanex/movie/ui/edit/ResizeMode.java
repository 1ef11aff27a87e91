/*
 * Lists the kinds of drag a transform edit can perform, one constant per kind, with no data or
 * behavior.
 */
package jp.lanlanex.movie.ui.edit;

/**
 * Modes of a transform edit.
 */
enum ResizeMode {
  RESIZE_ORIGIN ,
  RESIZE_ORIGIN_ON_DST ,
  
  RESIZE_CORNER ,
  
  BOX_CENTER ,
  BOX_CENTER_ON_DST ,
  RESIZE_START_PT ,
  RESIZE_START_PT_ON_DST ,
  RESIZE_HANDLE ,
  DST_2_BOX ,
  
  RESIZE_SCALE_X ,
  RESIZE_SCALE_Y ,

  RESIZE_VERTICAL_LINE ,
  RESIZE_VERTICAL_LINE_CENTER
  ;

}
