package jp.telvifen.cubism.view.event;

import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * The shape being drawn by the pen tools: its fill, whether it is closed, and the curve and end
 * that new points go to.
 */
class CurvePopUp{
  DDPointShapeFill shape ;
  boolean closed = true;
  int curveIndex;
  /** True when points are added at the start of the open curve, false at its end. */
  boolean atStart;

  public CurvePopUp(){
  }
}
