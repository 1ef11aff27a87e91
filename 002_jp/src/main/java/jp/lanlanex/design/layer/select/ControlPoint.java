/*
 * Names resize-related control points, such as origins, corners, box centers and scale axes, as
 * constants.
 */
package jp.lanlanex.design.layer.select;

enum ControlPoint
{
    RESIZE_ORIGIN, RESIZE_ORIGIN_ON_DST, RESIZE_CORNER, BOX_CENTER, BOX_CENTER_ON_DST, RESIZE_START_PT, RESIZE_START_PT_ON_DST, RESIZE_HANDLE, DST_2_BOX, RESIZE_SCALE_X, RESIZE_SCALE_Y, RESIZE_VERTICAL_LINE, RESIZE_VERTICAL_LINE_CENTER;
}
