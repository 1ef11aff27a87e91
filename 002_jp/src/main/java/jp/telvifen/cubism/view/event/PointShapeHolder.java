package jp.telvifen.cubism.view.event;

import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * Pairs a fill shape with a flag that starts enabled.
 */
class PointShapeHolder{
  DDPointShapeFill shapeFill ;
  boolean enabled = true;

  public PointShapeHolder(){
  }
}
