/*
 * A press tool that starts a point edit through the owner's point editor, records it, refreshes
 * state and panels, clears the point selection and keeps the edit as the owner's lastEdit.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class DrawDataEditHandler extends Tool {
   AbstractPointData drawData;
   final EditEventHandler owner;

   public DrawDataEditHandler(EditEventHandler owner, AbstractPointData drawData) {
      super(CursorFactory.getCursor(1004));
      this.owner = owner;
      this.drawData = drawData;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      // Unlike the other press tools here, this one sets editing to false before the edit starts.
      this.owner.editing = false;
      CompoundEdit groupEdit = this.owner.pointEditor.beginPointEdit(button, this.drawData);
      this.owner.recordEdit(groupEdit);
      this.owner.updateState();
      this.owner.updatePanels();
      this.owner.pointSelection.clear();
      this.owner.pointSelection.fireChanged(4);
      this.owner.lastEdit = groupEdit;
   }
}
