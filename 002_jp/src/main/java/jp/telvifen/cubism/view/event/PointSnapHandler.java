/*
 * A press tool that moves the hovered point to the pointer through the point editor and records
 * the edit; with Ctrl it moves the point along only one axis.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class PointSnapHandler extends EditEventHandler.EditTool {
   final EditEventHandler owner;

   public PointSnapHandler(EditEventHandler owner) {
      owner.super(CursorFactory.getCursor(owner.lastEvent.current.isShiftDown()?1005:1000));
      this.owner = owner;
      this.continuousEdit = true;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      CompoundEdit all = this.owner.prepareEdit(this.pendingEdit);
      AbstractPointData drawData = this.owner.hover.fill.getCorresponding(this.owner.hover.point);
      double x;
      double y;
      if(button.currentPointer.isCtrlDown()) {
         // keep the move on the axis closest to the drag direction
         double dx = button.getCurrentX() - drawData.x;
         // The slope of the pointer offset is compared with 1: an offset of (10, 4) gives 0.4, so
         // only x follows; (2, 5) gives 2.5, so only y follows. A zero dx makes the ratio infinite
         // or NaN, which fails the test and gives a vertical move.
         if(Math.abs((button.getCurrentY() - drawData.y) / dx) < 1.0D) {
            x = button.getCurrentX();
            y = drawData.y;
         } else {
            x = drawData.x;
            y = button.getCurrentY();
         }
      } else {
         x = button.getCurrentX();
         y = button.getCurrentY();
      }

      this.owner.pointEditor.movePointTo(button, new Point2(x, y), this.owner.currentTransform(), true);
      this.owner.recordEdit(all);
   }
}
