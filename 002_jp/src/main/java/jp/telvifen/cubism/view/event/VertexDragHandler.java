/*
 * A press tool that inserts a point on a fill's curve. The position is given as the parameter of a
 * segment start plus a fraction of that segment's length, on the fill found again by id.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.FillToggleTarget;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class VertexDragHandler extends CursorTool {
   FillToggleTarget point;
   /**
    * offset[0] is read as a fraction of the segment length; other entries are not used here.
    */
   double[] offset;
   final EditEventHandler owner;

   public VertexDragHandler(EditEventHandler owner, FillToggleTarget point, double[] offset) {
      super(CursorManager.getCursor(1102));
      this.owner = owner;
      this.point = point;
      this.offset = offset;
   }

   public void onPressed(ClickTarget button) {
      this.owner.editing = true;
      super.onPressed(button);
      DDPointShapeFill selectedFill = (DDPointShapeFill)this.point.getOwner();
      DrawDataResolver ddc = this.owner.canvas.getResolver();
      DDPointShapeFill targetFill = (DDPointShapeFill)ddc.find(selectedFill.getId());
      PointCurve controlCurve = targetFill.getCurveSet().getCurves()[this.point.curveRef.curveIndex];
      // Parameter 1.0, segment length 2 and offset 0.25 give 1.5; the model is rebuilt only when
      // addPointAt returns true.
      float value = (float)(controlCurve.getParam(this.point.curveRef.pointIndex) + this.offset[0] * controlCurve.getSegmentLength());
      boolean onVertex = controlCurve.addPointAt(value);
      if(onVertex) {
         this.owner.updateModel();
      }

   }
}
