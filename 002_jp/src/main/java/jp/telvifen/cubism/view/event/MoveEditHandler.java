/*
 * A press tool that makes one point the only selection, marks the undo position, prepares a new
 * edit, starts dragging the point through the point editor and records the edit.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class MoveEditHandler extends EditEventHandler.EditTool {
   AbstractPointData drawData;
   final EditEventHandler owner;

   public MoveEditHandler(EditEventHandler owner, AbstractPointData drawData) {
      owner.super(CursorFactory.getCursor(1004));
      this.owner = owner;
      this.drawData = drawData;
      this.continuousEdit = true;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      this.owner.pointSelection.clear();
      this.owner.pointSelection.add(this.drawData);
      this.owner.syncSelection();
      this.owner.dataSelection.fireChanged(4);
      this.owner.pointSelection.fireChanged(4);
      this.owner.undoMark = this.owner.modelContext.getUndoManager().markEdit(null);
      // prepareEdit gets null here; the superclass's pending edit is added afterwards, and only
      // when it holds at least one edit.
      CompoundEdit all = this.owner.prepareEdit(null);
      this.owner.pointEditor.dragPoint(button, this.drawData);
      if(this.pendingEdit != null && this.pendingEdit.getEditCount() > 0) {
         all.addEdit(this.pendingEdit);
      }

      this.owner.recordEdit(all);
   }
}
