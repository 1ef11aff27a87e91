package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.ui.undo.GroupUndoableEdit;

class DeleteHandler extends CursorTool {
   DrawDataEditor drawData;
   final EditEventHandler owner;

   public DeleteHandler(EditEventHandler owner, DrawDataEditor drawData) {
      super(CursorManager.getCursor(1002));
      this.owner = owner;
      this.drawData = drawData;
   }

   /**
    * Deletes the point in a single step on press and registers the returned group. Dragging does
    * nothing here.
    */
   public void onPressed(ClickTarget button) {
      GroupUndoableEdit all = this.owner.pointEditor.deletePoint(button, this.drawData);
      this.owner.registerEdit(all);
   }
}
