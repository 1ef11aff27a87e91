/*
 * A press tool that asks the owner's point editor to edit a curve at the stored point with the
 * given fill state, then prepares and records the edit that editCurve returns. Shift at
 * construction time picks the cursor.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class CurveEditHandler extends EditEventHandler.EditTool {
   AbstractPointData drawData;
   ShapeFillState target;
   final EditEventHandler owner;

   public CurveEditHandler(EditEventHandler owner, AbstractPointData drawData, ShapeFillState target) {
      owner.super(CursorFactory.getCursor(owner.lastEvent.current.isShiftDown()?1005:1001));
      this.owner = owner;
      this.drawData = drawData;
      this.target = target;
      this.continuousEdit = true;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      CompoundEdit all = this.owner.pointEditor.editCurve(this.pendingEdit, button, this.drawData, this.target);
      this.owner.prepareEdit(all);
      this.owner.recordEdit(all);
   }
}
