/*
 * Hand tool for moving the view: a press only repaints, and each drag adjusts the viewport
 * position from the drag through ViewportUtils.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.framework.event.ViewportUtils;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class ViewSelectHandler extends CursorTool {
   final EditEventHandler owner;

   public ViewSelectHandler(EditEventHandler owner) {
      super(CursorManager.getHandCursor());
      this.owner = owner;
   }

   public void onPressed(ClickTarget button) {
      this.owner.repaintView();
   }

   public void onDragged(ClickTarget button) {
      ViewportUtils.adjustViewPosition(this.owner.viewport, button);
   }
}
