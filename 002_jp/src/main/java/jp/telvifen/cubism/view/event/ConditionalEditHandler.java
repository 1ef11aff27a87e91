/*
 * A press tool that makes one point the only point selection, marks the undo position and opens an
 * edit through prepareEdit. When deleteAfter is set, it also detaches the point before registering
 * the edit.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class ConditionalEditHandler extends EditEventHandler.EditTool {
   AbstractPointData drawData;
   boolean deleteAfter;
   final EditEventHandler owner;

   public ConditionalEditHandler(EditEventHandler owner, AbstractPointData drawData, boolean deleteAfter) {
      owner.super(CursorFactory.getCursor(deleteAfter?108:1104));
      this.owner = owner;
      this.drawData = drawData;
      this.deleteAfter = deleteAfter;
   }

   public void onPressed(DragController button) {
      this.owner.editing = true;
      ModelDrawContext ddc = this.owner.canvas.getResolver();
      IDrawData targetData = ddc.find(this.drawData.getOwner().getId());
      // If the point's owner is no longer found in the resolver, the edit is aborted and the
      // selection is left unchanged.
      if(targetData == null) {
         this.owner.abortEdit();
      } else {
         AbstractPointData targetDrawData = targetData.getCorresponding(this.drawData);
         this.owner.pointSelection.clear();
         this.owner.pointSelection.add(targetDrawData);
         this.owner.syncSelection();
         this.owner.dataSelection.fireChanged(4);
         this.owner.pointSelection.fireChanged(4);
         this.owner.undoMark = this.owner.modelContext.getUndoManager().markEdit(null);
         super.onPressed(button);
         CompoundEdit all = this.owner.prepareEdit(this.pendingEdit);
         // With deleteAfter, the press detaches the stored point, not the counterpart selected
         // above, and resets editing before the edit is registered.
         if(this.deleteAfter) {
            this.owner.detachPoint(this.drawData);
            this.owner.editing = false;
         }

         this.owner.registerEdit(all);
      }
   }
}
