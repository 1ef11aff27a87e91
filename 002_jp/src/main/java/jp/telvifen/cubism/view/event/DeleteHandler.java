/*
 * A press tool that deletes its stored point through the owner's point editor and registers the
 * returned edit. Unlike the EditTool handlers, it extends Tool directly and does not call
 * super.onPressed.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class DeleteHandler extends Tool {
   AbstractPointData drawData;
   final EditEventHandler owner;

   public DeleteHandler(EditEventHandler owner, AbstractPointData drawData) {
      super(CursorFactory.getCursor(1002));
      this.owner = owner;
      this.drawData = drawData;
   }

   public void onPressed(DragController button) {
      CompoundEdit all = this.owner.pointEditor.deletePoint(button, this.drawData);
      this.owner.registerEdit(all);
   }
}
