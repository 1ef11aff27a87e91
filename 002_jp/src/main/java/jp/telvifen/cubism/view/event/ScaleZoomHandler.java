/*
 * A drag tool that zooms the view around the press point as the pointer moves up or down; the
 * cursor shows the direction.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Point;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ScaleZoomHandler extends Tool {
   double zoomStart = 1.0D;
   double zoomCurrent = 1.0D;
   final EditEventHandler owner;

   public ScaleZoomHandler(EditEventHandler owner) {
      super(CursorFactory.getCursor(103));
      this.owner = owner;
   }

   public void onPressed(DragController button) {
      this.zoomStart = this.owner.viewport.getZoom();
      this.zoomCurrent = this.zoomStart;
      this.owner.repaintView();
   }

   public void onDragged(DragController button) {
      double startZoom = this.owner.viewport.getZoom();
      int vDistance = button.getVerticalDrag();
      this.setCursor(CursorFactory.getCursor(vDistance < 0?104:103));
      // Every 40 pixels of vertical distance doubles or halves the zoom, so 20 pixels gives 2^0.5,
      // about 1.41. Only factors strictly between 0.5 and 2 are applied, so a distance of 40 or
      // more either way is ignored.
      double delta = Math.pow(2.0D, (double)vDistance / 40.0D);
      if(0.5D < delta && delta < 2.0D) {
         this.zoomCurrent = startZoom * delta;
         Point offset = new Point();
         this.owner.viewport.zoomAround(button.pressPointer.getWorld(), this.zoomCurrent, offset);
         // The offset computed by zoomAround is written back as the controller's origin.
         button.setOrigin(offset.x, offset.y);
         this.owner.repaintView();
      }

   }
}
