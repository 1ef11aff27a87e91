/*
 * A rubber-band selection tool. Press clears both selections unless Ctrl is down, and a drag shows
 * the rectangle in the overlay in screen coordinates. Release selects every point inside the
 * rectangle in model coordinates, and with Ctrl it toggles each point instead. If the release
 * touches no draw data and the data selection was empty at press, it also clears the selection
 * through EditActions.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.EditActions;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.draw.StrokedRect;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class SelectionDragHandler extends CursorTool {
   boolean hadSelection;
   final EditEventHandler owner;

   public SelectionDragHandler(EditEventHandler owner) {
      super(CursorManager.getCursor(1101));
      this.owner = owner;
   }

   public void onPressed(ClickTarget button) {
      this.owner.updatePanels();
      // Taken before the clear below, so it reflects the selection that existed when the press
      // began.
      this.hadSelection = this.owner.dataSelection.size() > 0;
      if(!button.current.isControlDown()) {
         this.owner.pointSelection.clear();
         this.owner.dataSelection.clear();
         this.owner.pointSelection.fireChanged(4);
         this.owner.dataSelection.fireChanged(4);
      }

      this.owner.repaintView();
   }

   public void onDragged(ClickTarget button) {
      LDRect dragRect = ShapeGeometry.screenRectFromCorners(button.start.getScreenPoint(), button.current.getScreenPoint());
      this.owner.overlay.setShape(new StrokedRect(dragRect));
   }

   public void onReleased(ClickTarget button) {
      DrawDataResolver drawDatas = this.owner.canvas.getResolver();
      IDrawData[] datas = drawDatas.getDrawDatas();
      UndoableRectangle dragRect = ShapeGeometry.rectFromCorners(button.start.getModelPoint(), button.current.getModelPoint());
      boolean modelSelected = false;
      boolean controlDown = button.current.isControlDown();
      if(datas != null) {
         // Data are walked from last to first; points are taken from the listed item, but the
         // selection stores the corresponding point of the item found again by id.
         for(int di = datas.length - 1; di >= 0; --di) {
            IDrawData drawData = datas[di];
            if(drawData.intersects(dragRect)) {
               DrawDataEditor[] points = drawData.getPoints();
               IDrawData original = drawDatas.find(drawData.getId());
               if(original != null) {
                  for(int pi = 0; pi < points.length; ++pi) {
                     if(dragRect.contains(points[pi])) {
                        DrawDataEditor origPt = original.getCorresponding(points[pi]);
                        // Ctrl toggles each enclosed point; without Ctrl points are only added,
                        // and the press has already cleared the old selection.
                        if(controlDown) {
                           if(this.owner.pointSelection.contains(origPt)) {
                              this.owner.pointSelection.remove(origPt);
                           } else {
                              this.owner.pointSelection.add(origPt);
                           }
                        } else {
                           this.owner.pointSelection.add(origPt);
                        }
                     }
                  }

                  // Set for any draw data that touches the rectangle and is found again, even when
                  // none of its points lie inside.
                  modelSelected = true;
               }
            }
         }

         // syncSelection runs once, after all points are handled, and only when the resolver
         // returned a list.
         this.owner.syncSelection();
         this.owner.dataSelection.fireChanged(4);
      }

      if(!this.hadSelection && !modelSelected) {
         EditActions.clearSelection();
      }

      this.owner.updateState();
      this.owner.repaintView();
   }
}
