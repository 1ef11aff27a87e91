package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.ui.undo.GroupUndoableEdit;

class CurveEditHandler extends EditEventHandler.EditTool {
   DrawDataEditor drawData;
   ShapeFillState target;
   final EditEventHandler owner;

   public CurveEditHandler(EditEventHandler owner, DrawDataEditor drawData, ShapeFillState target) {
      // The cursor depends on whether Shift was down in the owner's last event when the tool was
      // built.
      owner.super(CursorManager.getCursor(owner.lastEvent.current.isShiftDown()?1005:1001));
      this.owner = owner;
      this.drawData = drawData;
      this.target = target;
      this.continuousEdit = true;
   }

   public void onPressed(ClickTarget button) {
      super.onPressed(button);
      // editCurve receives the pending edit and returns the group that is then prepared and
      // recorded.
      GroupUndoableEdit all = this.owner.pointEditor.editCurve(this.pendingEdit, button, this.drawData, this.target);
      this.owner.prepareEdit(all);
      this.owner.recordEdit(all);
   }
}
