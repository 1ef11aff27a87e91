/*
 * A draggable corner point of a rectangle grid. Moving it resizes the grid's bounds so that this
 * corner follows the new location while the opposite corner stays put, then refreshes the grid.
 */
package jp.lanlanex.grid.boxGrid;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.shape.TransformablePoint;

public class CornerHandle extends TransformablePoint{
  int corner;
  final RectangleGrid grid;
  
  public CornerHandle(RectangleGrid grid,Point2 pt,int corner){
    this.grid = grid;
    this.x = pt.x;
    this.y = pt.y;
    this.corner = corner;
  }
  
  public void setLocation(double x, double y)
  {
    // corner index: 0 = (x, y), 1 = (x + width, y), 2 = (x, y + height), 3 = (x + width, y + height)
    switch (corner) {
    case 0:
      // Adding the old x minus the new x to the width keeps the right edge fixed. For example, x
      // 10 and width 20, moved to x 14, give width 16, and the right edge is still 30.
      grid.bounds.width += grid.bounds.x - x;
      grid.bounds.height += grid.bounds.y - y;
      grid.bounds.x = x;
      grid.bounds.y = y;
      break;
    case 1:
      grid.bounds.width = x - grid.bounds.x;
      grid.bounds.height += grid.bounds.y - y;
      grid.bounds.y = y;
      break;
    case 2:
      grid.bounds.width += grid.bounds.x - x;
      grid.bounds.height= y - grid.bounds.y;
      grid.bounds.x = x;
      break;
    case 3:
      grid.bounds.width = x - grid.bounds.x;
      grid.bounds.height = y - grid.bounds.y;
      break;
    }
    grid.refresh();
  }
}
