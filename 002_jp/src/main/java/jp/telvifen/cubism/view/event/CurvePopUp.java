package jp.telvifen.cubism.view.event;

import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * Pairs a fill shape with a flag that starts enabled.
 */
class CurvePopUp{
  DDPointShapeFill shape ;
  boolean closed = true;
  int curveIndex;

  public CurvePopUp(){
  }
}
