/*
 * A press tool like ConditionalEditHandler but for an editable point: it opens an edit and, when
 * built with cmdDown, detaches the point and resets editing before registering the edit. cmdDown
 * also picks the cursor.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.edit.EditablePoint;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class GraphicsEditHandler extends EditEventHandler.EditTool {
   boolean detach;
   EditablePoint curveData;
   final EditEventHandler owner;

   public GraphicsEditHandler(EditEventHandler owner, EditablePoint curveData, boolean cmdDown) {
      owner.super(CursorFactory.getCursor(cmdDown?108:1104));
      this.owner = owner;
      this.curveData = curveData;
      this.detach = cmdDown;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      this.owner.editing = true;
      CompoundEdit all = this.owner.prepareEdit(this.pendingEdit);
      if(this.detach) {
         this.owner.detachPoint(this.curveData);
         this.owner.editing = false;
      }

      this.owner.registerEdit(all);
   }
}
