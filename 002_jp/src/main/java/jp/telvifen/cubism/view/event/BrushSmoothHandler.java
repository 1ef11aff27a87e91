/*
 * A brush that raises or lowers a per-point weight on the selected draw data, with full strength
 * near the cursor and a linear falloff to the brush edge. A press records an undo snapshot of
 * every selected item as one group. Each drag then does one of two things: if the key was held at
 * press it resizes the brush, otherwise it applies the brush. paint draws the brush outline at the
 * last pointer position. The brush size and falloff are the static CurveToolSettings fields, which
 * DeformBrushHandler also reads.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Color;
import java.awt.Graphics2D;

import a.Translator;
import jp.telvifen.cubism.FillToggleTarget;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.GuiUtils;

class BrushSmoothHandler extends Tool {
   /**
    * World position of the pointer, updated on move, on press and on brush drags; paint draws
    * nothing until it has been set once.
    */
   Point2 lastPoint;
   final EditEventHandler owner;
   /**
    * Captured at press; drags test membership through dataSelection instead of this array.
    */
   ID[] selectedIds;
   /**
    * While true, drags resize the brush instead of changing weights.
    */
   boolean fullRedraw = false;

   public BrushSmoothHandler(EditEventHandler owner) {
      super(CursorFactory.getCursor(101));
      this.owner = owner;
   }

   public void onMoved(DragController button) {
      super.onMoved(button);
      this.lastPoint = button.currentPointer.getWorld();
      this.owner.repaintView();
   }

   public void onPressed(DragController button) {
      try {
         this.owner.updatePanels();
         // Sampled only at press, so pressing or releasing the key during the drag does not switch
         // modes.
         this.fullRedraw = GuiUtils.isKeyPressed(9);
         this.lastPoint = button.currentPointer.getWorld();
         this.selectedIds = this.owner.dataSelection.getSelectedIds();
         ModelContext context = this.owner.getModelContext();
         CompoundEdit group = new CompoundEdit(Translator.tr2("CUBI-0542"));

         // Each selected item gets a snapshot edit so the whole stroke undoes as one step; an item
         // that cannot be cloned is logged and left out of the group.
         for(int i = 0; i < this.selectedIds.length; ++i) {
            try {
               IDrawData iDrawData = this.owner.canvas.getResolver().find(this.selectedIds[i]);
               group.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1024"), iDrawData));
            } catch (CloneException ex) {
               ex.printStackTrace();
            }
         }

         // An empty group, for example with nothing selected, is not registered; the listener
         // makes each later state change of the group rebuild the model.
         if(group.getEditCount() > 0) {
            context.getUndoManager().addEdit(group);
            context.getUndoManager().markEdit(group);
            context.getUndoManager().notifyEdit(group);
            group.addListener(new EditChangeListener() {
               public void stateChanged(EditChangeEvent event) {
                  BrushSmoothHandler.this.owner.updateModel();
               }
            });
         }

         this.owner.repaintView();
      } catch (Exception t) {
         t.printStackTrace();
      }

   }

   public void onDragged(DragController button) {
      if(this.fullRedraw) {
         // Resize mode: the brush diameter becomes twice the larger drag extent, so a 30 by 10
         // drag gives a diameter of 60 and a radius of 30.
         CurveToolSettings.maxDistance = Math.max(button.getDragWidth(), button.getDragHeight()) * 2.0D;
         this.owner.repaintView();
      } else {
         ModelDrawContext drawDataResolver = this.owner.canvas.getResolver();
         IDrawData[] drawDatas = drawDataResolver.getDrawDatas();
         this.lastPoint = button.currentPointer.getWorld();
         Point2 cursorPos = button.getCurrentPoint();
         // With maxDistance 100 and smoothness 0.4, radius is 50 and fullPower 20, so points
         // within 20 of the cursor get full strength.
         double radius = 0.5D * CurveToolSettings.maxDistance;
         double fullPower = radius * CurveToolSettings.smoothness;
         double power = CurveToolSettings.tolerance;
         // The test area is the square around the circle; corner points beyond the radius get
         // strength 0, which leaves their weight as it was but still sets animFlag.
         Bounds brushRect = new Bounds(cursorPos.x - radius, cursorPos.y - radius, radius * 2.0D, radius * 2.0D);
         boolean animFlag = false;
         boolean isPressed = button.currentPointer.isCtrlDown();
         boolean isShift = button.currentPointer.isShiftDown();
         if(drawDatas != null) {
            // Items are read from the resolver's list, but weights are written to the
            // corresponding point of the item found again by id, while distances are measured on
            // the listed point.
            for(int i = drawDatas.length - 1; i >= 0; --i) {
               IDrawData srcDrawData = drawDatas[i];
               if(this.owner.dataSelection.contains(srcDrawData.getDrawDataId()) && srcDrawData.intersects(brushRect)) {
                  AbstractPointData[] points = srcDrawData.getPoints();
                  IDrawData targetLayerData = drawDataResolver.find(srcDrawData.getId());
                  if(targetLayerData != null) {
                     for(int pi = 0; pi < points.length; ++pi) {
                        if(brushRect.contains(points[pi]) && points[pi] instanceof FillToggleTarget) {
                           AbstractPointData target = (FillToggleTarget)targetLayerData.getCorresponding(points[pi]);
                           double distance = points[pi].distance(cursorPos);
                           double strength;
                           if(distance < fullPower) {
                              strength = 1.0D;
                           } else if(distance < radius) {
                              // Linear falloff between fullPower and radius: at distance 35 with
                              // the numbers above, strength is 1 - 15/30 = 0.5.
                              strength = 1.0D - (distance - fullPower) / (radius - fullPower);
                           } else {
                              strength = 0.0D;
                           }

                           // Shift reverses the brush so it lowers weights.
                           if(isShift) {
                              strength *= -1.0D;
                           }

                           // Each drag event adds tolerance times strength once, so the change
                           // builds up with the number of events: with tolerance 0.1 and strength
                           // 0.5, a weight of 0.3 becomes 0.35, or 0.25 with Shift. Results below
                           // zero are clamped to zero; this code sets no upper limit.
                           double newValue = power * strength + target.getWeight();
                           if(newValue < 0.0D) {
                              newValue = 0.0D;
                           }

                           target.setWeight(newValue);
                           animFlag = true;
                        }
                     }
                  }
               }
            }
         }

         // A weight change needs the model rebuilt; otherwise only the outline moved, and a
         // repaint is enough.
         if(animFlag) {
            this.owner.updateModel();
         } else {
            this.owner.repaintView();
         }

      }
   }

   public void onReleased(DragController button) {
      this.owner.repaintView();
   }

   public void paint(Graphics2D g) {
      super.paint(g);
      if(this.lastPoint != null) {
         AffineMatrix view = this.owner.viewport.getTransform();
         Point2 dispPoint = view.toView(this.lastPoint, null);
         // The average of the two axis scales turns the model-space brush size into pixels; at
         // scale 2 and maxDistance 100 the green circle is 200 pixels across.
         double zoom = (view.getScaleX() + view.getScaleY()) / 2.0D;
         double outerLength = zoom * CurveToolSettings.maxDistance;
         HandleRenderer.strokeEllipse(g, dispPoint.x - outerLength * 0.5D, dispPoint.y - outerLength * 0.5D, outerLength, outerLength, Color.GREEN);
         // The inner circle marks where full strength ends: its diameter is maxDistance times
         // smoothness, so as a radius it equals fullPower.
         double innerLength = zoom * CurveToolSettings.maxDistance * CurveToolSettings.smoothness;
         HandleRenderer.strokeEllipse(g, dispPoint.x - innerLength * 0.5D, dispPoint.y - innerLength * 0.5D, innerLength, innerLength, Color.LIGHT_GRAY);
      }

   }
}
