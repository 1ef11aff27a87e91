/*
 * A brush that pulls the points of selected point-shape fills toward a smoothed curve through
 * their neighbours, with full strength near the cursor and a linear falloff to the edge. Press,
 * resize and paint work as in BrushSmoothHandler: a press snapshots every selected item into one
 * undo group, a drag with the key held at press resizes the brush, and paint draws the outline. On
 * a normal drag each affected fill goes through applyBrushToPoints. That method computes every new
 * position in a first pass and moves the points in a second pass, so each point is smoothed
 * against unmoved neighbours.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Color;
import java.awt.Graphics2D;

import a.Translator;
import jp.telvifen.cubism.FillToggleTarget;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LinearCurve;
import jp.telvifen.type_editor.QuadBezierCurve;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.path.CubicTo;
import jp.telvifen.type_editor.path.LineTo;
import jp.telvifen.type_editor.path.PathSegment;
import jp.telvifen.type_editor.path.QuadTo;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

class DeformBrushHandler extends Tool {
   /**
    * World position of the pointer used by paint; it is not updated by a drag when the resolver
    * has no draw data.
    */
   Point2 lastPoint;
   final EditEventHandler owner;
   ID[] selectedIds;
   /**
    * When true for the current press, drags change the shared brush size instead of deforming.
    */
   boolean fullRedraw = false;
   final boolean smoothing = true;

   public DeformBrushHandler(EditEventHandler owner) {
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
         // Read only at press, so the mode holds for the whole drag.
         this.fullRedraw = GuiUtils.isKeyPressed(9);
         this.lastPoint = button.currentPointer.getWorld();
         this.selectedIds = this.owner.dataSelection.getSelectedIds();
         ModelContext context = this.owner.getModelContext();
         CompoundEdit group = new CompoundEdit(Translator.tr2("CUBI-0542"));

         // Each selected item is snapshotted so the stroke undoes as one step; an item that fails
         // to clone is logged and skipped.
         for(int i = 0; i < this.selectedIds.length; ++i) {
            try {
               IDrawData iDrawData = this.owner.canvas.getResolver().find(this.selectedIds[i]);
               group.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1024"), iDrawData));
            } catch (CloneException ex) {
               ex.printStackTrace();
            }
         }

         // The group is registered only if it holds an edit; its listener rebuilds the model on
         // each later state change, such as undo or redo.
         if(group.getEditCount() > 0) {
            context.getUndoManager().addEdit(group);
            context.getUndoManager().markEdit(group);
            context.getUndoManager().notifyEdit(group);
            group.addListener(new EditChangeListener() {
               public void stateChanged(EditChangeEvent event) {
                  DeformBrushHandler.this.owner.updateModel();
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
         // Same resize rule as BrushSmoothHandler: a drag of 30 by 10 sets maxDistance to 60. The
         // field is static, so both brushes see the new size.
         CurveToolSettings.maxDistance = Math.max(button.getDragWidth(), button.getDragHeight()) * 2.0D;
         this.owner.repaintView();
      } else {
         ModelDrawContext drawDataResolver = this.owner.canvas.getResolver();
         IDrawData[] drawDatas = drawDataResolver.getDrawDatas();
         // With a missing or empty list the stroke does nothing, not even move lastPoint, so the
         // outline stays where it was.
         if(drawDatas != null && drawDatas.length != 0) {
            this.lastPoint = button.currentPointer.getWorld();
            Point2 cursorPos = button.getCurrentPoint();
            double radius = 0.5D * CurveToolSettings.maxDistance;
            // Here the full-strength zone shrinks as smoothness grows: maxDistance 100 and
            // smoothness 0.4 give radius 50 and fullPower 50 * 0.6 = 30.
            double fullPower = radius * (1.0D - CurveToolSettings.smoothness);
            // Scales how far a fully affected point is interpolated toward its smoothed position
            // on each drag event.
            double power = CurveToolSettings.spacingRatio;
            Bounds brushRect = new Bounds(cursorPos.x - radius, cursorPos.y - radius, radius * 2.0D, radius * 2.0D);
            boolean animFlag = false;
            boolean isPressed = button.currentPointer.isCtrlDown();
            boolean isShift = button.currentPointer.isShiftDown();

            // Only selected point-shape fills that touch the brush square are deformed; the |=
            // keeps animFlag true once any fill reports a change.
            for(int i = drawDatas.length - 1; i >= 0; --i) {
               IDrawData srcDrawData = drawDatas[i];
               if(srcDrawData instanceof DDPointShapeFill && this.owner.dataSelection.contains(srcDrawData.getDrawDataId())) {
                  if(srcDrawData.intersects(brushRect)) {
                     animFlag |= this.applyBrushToPoints(drawDataResolver, srcDrawData, brushRect, cursorPos, fullPower, radius, power);
                  }
               }
            }

            if(animFlag) {
               this.owner.updateModel();
            } else {
               this.owner.repaintView();
            }

         }
      }
   }

   private boolean applyBrushToPoints(ModelDrawContext drawDataResolver, IDrawData data, Bounds brush, Point2 cursorPos, double fullPower, double radius, double power) {
      // Positions are read from and written to the item found again by id; if it is gone, the fill
      // is skipped.
      IDrawData targetLayerData = drawDataResolver.find(data.getId());
      if(targetLayerData == null) {
         return false;
      } else {
         DDPointShapeFill dataEditor = (DDPointShapeFill)data;
         AbstractPointData[] points = data.getPoints();
         int pointCount = points.length;
         // Two slots per point hold the new x and y; negative infinity marks a point that has no
         // new position.
         double[] offsetLength = new double[pointCount * 2];

         for(int i = 0; i < offsetLength.length; ++i) {
            offsetLength[i] = Double.NEGATIVE_INFINITY;
         }

         // an open curve keeps its end points in place
         boolean openCurve = dataEditor.getCurveSet().getCurves()[0].isOpen();
         // Openness comes from the first curve of the set only. For 6 points, an open curve
         // deforms indexes 1 to 4 and a closed one indexes 0 to 5.
         int first = openCurve?1:0;
         int last = openCurve?pointCount - 2:pointCount - 1;
         boolean isDeformed = false;

         for(int i = first; i <= last; ++i) {
            if(brush.contains(points[i]) && points[i] instanceof FillToggleTarget) {
               // Neighbours wrap with a modulo, so on a closed curve the previous neighbour of
               // point 0 is the last point.
               AbstractPointData prev = (FillToggleTarget)targetLayerData.getCorresponding(points[(i - 1 + pointCount) % pointCount]);
               AbstractPointData target = (FillToggleTarget)targetLayerData.getCorresponding(points[i]);
               AbstractPointData next = (FillToggleTarget)targetLayerData.getCorresponding(points[(i + 1) % pointCount]);
               double prevDistance = target.distance(prev);
               double nextDistance = target.distance(next);
               double ratioFactor = 0.005D;
               // This places the point between its neighbours by distance, pulled half a percent
               // toward the middle: distances 3 and 1 give 0.0025 + 0.995 * 0.75 = 0.74875.
               double savedLengthRatio = 0.5D * ratioFactor + (1.0D - ratioFactor) * prevDistance / (prevDistance + nextDistance);
               int maxNeighbors = 3;
               // Up to three neighbours on each side feed the curve, and an open curve is limited
               // to the points that exist, so point 1 gets one before and up to three after. On a
               // closed curve with fewer than seven points the wrapped neighbour lists overlap.
               int beforeCount = openCurve?Math.min(i, maxNeighbors):maxNeighbors;
               int afterCount = openCurve?Math.min(pointCount - i - 1, maxNeighbors):maxNeighbors;
               if(beforeCount != 0 && afterCount != 0) {
                  CurvePt[] controlPoints = new CurvePt[beforeCount + afterCount];

                  for(int k = 0; k < beforeCount; ++k) {
                     AbstractPointData neighbor = (FillToggleTarget)targetLayerData.getCorresponding(points[(i - beforeCount + k + pointCount) % pointCount]);
                     controlPoints[k] = new CurvePt(neighbor);
                  }

                  for(int k = 0; k < afterCount; ++k) {
                     AbstractPointData neighbor = (FillToggleTarget)targetLayerData.getCorresponding(points[(i + 1 + k) % pointCount]);
                     controlPoints[beforeCount + k] = new CurvePt(neighbor);
                  }

                  // The point itself is left out of the control points, so the curve through its
                  // neighbours bridges the gap. That span, from segment beforeCount - 1 into
                  // segment beforeCount, is sampled at savedLengthRatio.
                  PointCurve pointCurve = new PointCurve();
                  pointCurve.setSmooth(true);
                  pointCurve.setPoints(controlPoints);
                  PathSegment[] segments = pointCurve.toPath().getSegments();
                  PathSegment startSegment = segments[beforeCount - 1];
                  PathSegment endSegment = segments[beforeCount];
                  Point2 smoothed = new Point2();
                  // The span is rebuilt as a cubic, linear or quadratic curve to match the kind of
                  // segment the path produced.
                  if(endSegment instanceof CubicTo) {
                     CubicTo cubic = (CubicTo)endSegment;
                     new BezierCurve(startSegment, cubic.control1, cubic.control2, cubic).pointAt(savedLengthRatio, smoothed);
                  } else if(endSegment instanceof LineTo) {
                     LineTo line = (LineTo)endSegment;
                     new LinearCurve(startSegment, line).pointAt(savedLengthRatio, smoothed);
                  } else if(endSegment instanceof QuadTo) {
                     QuadTo quad = (QuadTo)endSegment;
                     new QuadBezierCurve(startSegment, quad.control, quad).pointAt(savedLengthRatio, smoothed);
                  } else {
                     // An unknown segment kind throws in developer mode; otherwise the smoothed
                     // position is the point's current position, so it stays put.
                     if(DebugUtil.isDeveloperMode()) {
                        throw new RuntimeException("Illegal state :_" + endSegment);
                     }

                     smoothed.setLocation(target);
                  }

                  // Falloff is measured from the listed point: with radius 50 and fullPower 30,
                  // distance 40 gives 1 - 10/20 = 0.5.
                  double cursorDistance = points[i].distance(cursorPos);
                  double strength;
                  if(cursorDistance < fullPower) {
                     strength = 1.0D;
                  } else if(cursorDistance >= radius) {
                     strength = 0.0D;
                  } else {
                     strength = 1.0D - (cursorDistance - fullPower) / (radius - fullPower);
                  }

                  // The interpolation factor toward the smoothed point is strength times
                  // spacingRatio, for example 0.5 * 0.2 = 0.1.
                  Point2 moved = target.interpolate(smoothed, strength * power);
                  // Results are buffered rather than applied, so later points in this pass still
                  // see their neighbours' original positions.
                  offsetLength[i * 2] = moved.x;
                  offsetLength[i * 2 + 1] = moved.y;
                  isDeformed = true;
               }
            }
         }

         // The second pass writes the buffered positions; the same brush and type test picks the
         // same points, and the negative-infinity check skips any that got none.
         if(isDeformed) {
            for(int i = first; i <= last; ++i) {
               if(brush.contains(points[i]) && points[i] instanceof FillToggleTarget) {
                  AbstractPointData target = (FillToggleTarget)targetLayerData.getCorresponding(points[i]);
                  double newX = offsetLength[i * 2];
                  double newY = offsetLength[i * 2 + 1];
                  if(newX != Double.NEGATIVE_INFINITY) {
                     target.moveTo(newX, newY);
                  }
               }
            }

            return true;
         }

         return true;
      }
   }

   public void onReleased(DragController button) {
      this.owner.repaintView();
   }

   public void paint(Graphics2D g) {
      super.paint(g);
      if(this.lastPoint != null) {
         // Same outline as BrushSmoothHandler: a green circle of diameter zoom times maxDistance,
         // and a light grey one scaled by smoothness, both centred on lastPoint.
         AffineMatrix view = this.owner.viewport.getTransform();
         Point2 dispPoint = view.toView(this.lastPoint, null);
         double zoom = (view.getScaleX() + view.getScaleY()) / 2.0D;
         double outerLength = zoom * CurveToolSettings.maxDistance;
         HandleRenderer.strokeEllipse(g, dispPoint.x - outerLength * 0.5D, dispPoint.y - outerLength * 0.5D, outerLength, outerLength, Color.GREEN);
         double innerLength = zoom * CurveToolSettings.maxDistance * CurveToolSettings.smoothness;
         HandleRenderer.strokeEllipse(g, dispPoint.x - innerLength * 0.5D, dispPoint.y - innerLength * 0.5D, innerLength, innerLength, Color.LIGHT_GRAY);
      }

   }
}
