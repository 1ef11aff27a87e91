/*
 * A press tool that adds a deform point through the owner's point editor and submits it as an
 * edit. When built with showDeformPath, it first switches on two workspace properties, and the
 * flag is also passed to addDeformPoint and picks the cursor. Release refreshes everything.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.undo.DrawDataPlacementUndo;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class DeformPathToggleHandler extends EditEventHandler.EditTool {
   boolean showDeformPath;
   final EditEventHandler owner;

   public DeformPathToggleHandler(EditEventHandler owner, boolean showDeformPath) {
      owner.super(showDeformPath?CursorCatalog.getCursor(1006):CursorFactory.getCursor(1000));
      this.showDeformPath = false;
      this.owner = owner;
      this.showDeformPath = showDeformPath;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      if(this.showDeformPath) {
         // Each property is written only when it is off, so a press never turns one off.
         if(!((Boolean)CubismApp.workspace.getProperty("PID_SHOW_DEFORM_PATH")).booleanValue()) {
            CubismApp.workspace.setProperty("PID_SHOW_DEFORM_PATH", Boolean.valueOf(true), false);
         }

         if(!((Boolean)CubismApp.workspace.getProperty("PID_DEFORM_PATH_ENABLED")).booleanValue()) {
            CubismApp.workspace.setProperty("PID_DEFORM_PATH_ENABLED", Boolean.valueOf(true), false);
         }
      }

      // A pending edit from the superclass press is reused, otherwise a new group is made; the
      // placement undo is added only when addDeformPoint returns one.
      CompoundEdit edit = this.pendingEdit != null?this.pendingEdit:new CompoundEdit();
      DrawDataPlacementUndo ddu = this.owner.pointEditor.addDeformPoint(button, this.owner.currentTransform(), true, this.showDeformPath);
      if(ddu != null) {
         edit.addEdit(ddu);
      }

      edit = this.owner.prepareEdit(edit);
      this.owner.submitEdit(edit);
   }

   public void onReleased(DragController button) {
      super.onReleased(button);
      this.owner.refreshAll();
   }
}
