/*
 * A drag tool that slides one curve point along its curve to the spot nearest the pointer. Press
 * clears the point selection and applies the first move, and each drag applies it again with a
 * wider hit distance. The new position is written as a parameter on the matching curve point of
 * the fill found again by id. The curve set is then rebuilt before the model refreshes.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.FillToggleTarget;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class CurvePointDragHandler extends CursorTool {
   CurvePointRef source;
   double initialX;
   final EditEventHandler owner;

   public CurvePointDragHandler(EditEventHandler owner, CurvePointRef source) {
      super(CursorManager.getCursor(1101));
      this.owner = owner;
      this.source = source;
      this.initialX = source.getCurvePoint().getAnchor().param;
   }

   public void onPressed(ClickTarget button) {
      this.owner.editing = true;
      super.onPressed(button);
      this.owner.pointSelection.clear();
      this.owner.pointSelection.fireChanged(4);
      this.applyDrag(button, false);
   }

   public void onDragged(ClickTarget button) {
      super.onDragged(button);
      this.applyDrag(button, true);
   }

   private void applyDrag(ClickTarget button, boolean highPrecision) {
      // The limit is a squared model distance; the factor 100 on drags widens the allowed distance
      // tenfold, so if the pick radius maps to 4 model units a press accepts 4 and a drag 40.
      double hitDistanceLimit = this.owner.toModelDistanceSq(this.owner.pickRadius) * (double)(highPrecision?100:1);
      UndoablePoint currentMouse = button.getModelPoint();
      DDPointShapeFill current = (DDPointShapeFill)this.source.getFill();
      double shapeTolerance = Double.MAX_VALUE;
      // Nothing moves while the pointer is not over the fill.
      if(current.hitTest(currentMouse) == null) {
         return;
      }

      // findNearest fills this array: index 0 is read as the position along the nearest segment
      // and index 1 as the distance to it.
      double[] lineHit = new double[4];
      DrawDataEditor hitData = (FillToggleTarget)current.findNearest(currentMouse, Math.sqrt(shapeTolerance), lineHit);
      double hitDistanceSquared = lineHit[1] * lineHit[1];
      if(hitData != null && hitDistanceSquared < shapeTolerance && hitDistanceSquared < hitDistanceLimit) {
         PointCurve curve = current.getCurveSet().getCurves()[hitData.curveRef.curveIndex];
         // A hit on a different curve of the same fill is ignored, so the point never jumps
         // between curves.
         if(curve != this.source.getCurvePoint().getCurve()) {
            return;
         }

         // The new parameter is the segment start's parameter plus that fraction of the segment
         // length: start 2.0, length 0.5 and fraction 0.4 give 2.2.
         float control = (float)(curve.getParam(hitData.curveRef.pointIndex) + curve.getSegmentLength() * lineHit[0]);
         DDPointShapeFill newCurve = (DDPointShapeFill)this.owner.canvas.getResolver().find(current.getId());
         // If the fill is no longer in the resolver, the drag changes nothing.
         if(newCurve == null) {
            return;
         }

         newCurve.resolve(this.source).getCurvePoint().setParam(control);
         newCurve.getCurveSet().rebuild();
         this.owner.updateModel();
      }

   }

   public void onReleased(ClickTarget button) {
      super.onReleased(button);
   }
}
