/*
 * Click tool that zooms at the clicked screen point. Each press doubles the zoom when built with
 * startIn true and halves it otherwise, so from 1.5 a zoom-in click gives 3. Dragging does
 * nothing.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class ZoomHandler extends CursorTool {
   boolean zoomIn;
   final EditEventHandler owner;

   public ZoomHandler(EditEventHandler owner, boolean startIn) {
      super(startIn?CursorManager.getCursor(103):CursorManager.getCursor(104));
      this.owner = owner;
      this.zoomIn = startIn;
   }

   public void onPressed(ClickTarget button) {
      double startZoom = this.owner.viewport.getZoom();
      double deltaZoom = this.zoomIn?2.0D:0.5D;
      this.owner.viewport.zoomAt(button.current.getScreenPoint(), startZoom * deltaZoom);
      this.owner.repaintView();
   }

   public void onDragged(ClickTarget button) {
   }
}
