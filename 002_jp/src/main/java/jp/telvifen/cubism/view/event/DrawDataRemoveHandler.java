/*
 * A press tool that adds one point to the current point selection, marks the undo position and
 * opens a drag edit through beginDragEdit.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class DrawDataRemoveHandler extends EditEventHandler.EditTool {
   AbstractPointData drawData;
   final EditEventHandler owner;

   public DrawDataRemoveHandler(EditEventHandler owner, AbstractPointData drawData) {
      owner.super(CursorFactory.getCursor(1104));
      this.owner = owner;
      this.drawData = drawData;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      this.owner.editing = true;
      // The point is looked up through its owner's id in the resolver; there is no null check
      // here, unlike ConditionalEditHandler, so the owner must still be present.
      AbstractPointData targetDrawData = this.owner.canvas.getResolver().find(this.drawData.getOwner().getId()).getCorresponding(this.drawData);
      // The point is added to the existing selection rather than replacing it.
      this.owner.pointSelection.add(targetDrawData);
      this.owner.syncSelection();
      this.owner.dataSelection.fireChanged(4);
      this.owner.pointSelection.fireChanged(4);
      this.owner.undoMark = this.owner.modelContext.getUndoManager().markEdit(null);
      CompoundEdit all = this.owner.prepareEdit(this.pendingEdit);
      this.owner.beginDragEdit(all);
   }
}
