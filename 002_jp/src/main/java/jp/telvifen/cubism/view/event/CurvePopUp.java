package jp.telvifen.cubism.view.event;

import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * The shape being drawn by the pen tools: its fill, the curve new points go to, and closed = true
 * when they go to the head of the curve (CurvePointData.isClosed() is curve.isFirst()).
 */
class CurvePopUp{
  DDPointShapeFill shape ;
  boolean closed = true;
  int curveIndex;

  public CurvePopUp(){
  }
}
