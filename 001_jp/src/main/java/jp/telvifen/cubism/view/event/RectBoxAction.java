/*
 * Edits the grid points of the selected deformers through their frame. The press opens an undoable
 * edit and records every point's place. The base class then computes the frame transform and calls
 * applyTransform, which rewrites each point from its recorded place and maps it back through its
 * own base data's runtime transform.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BaseCreatorPoint;
import jp.lanlanex.movie.ui.curve.AbstractRectBoxAction;
import jp.lanlanex.movie.ui.curve.Quad;

/**
 * Moves, rotates or resizes the grid points of the selected deformers through their layer frame.
 * Each step places every point at the running total transform applied to its place at press.
 */
class RectBoxAction extends AbstractRectBoxAction {
    final ModelGridHandler owner;
    BaseCreatorPoint[] points;
    Point2[] startPoints;

    RectBoxAction(ModelGridHandler owner, Quad layer, int side) {
        super(layer, side);
        this.owner = owner;
    }

    @Override
    public boolean isSameType(Tool other) {
        if (!getClass().equals(other.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController drag) {
        // The edit is opened before the points are read, so undo returns them to their press
        // places.
        owner.pendingEdit = owner.wrapEdit(null);
        owner.applyEditAction(owner.pendingEdit);
        points = owner.collectEntArray(false);
        startPoints = new Point2[points.length];
        for (int i = 0; i < points.length; i++) {
            // These are copies, so each step starts from the press places, not from the last
            // step's result.
            startPoints[i] = new Point2(points[i].x, points[i].y);
        }
        super.onPressed(drag);
    }

    @Override
    protected void applyTransform(DragController pointer, AffineMatrix projection, AffineMatrix transform,
            boolean isResizeMode, boolean isFirstFrame) {
        for (int i = 0; i < points.length; i++) {
            try {
                Point2 p = new Point2();
                transform.transform(startPoints[i], p);
                ITransform base = owner.view.getRuntimeModel().getTransform(points[i].getEnt().getBaseData());
                // Example: a transform that moves by (3, 0) sends a start place of (1, 2) to (4,
                // 2), which is then taken into the point's local coordinates.
                Point2 local = base.inverseTransformPoint(p, new Point2());
                points[i].getEnt().createHandleFor(points[i], null).setLocation(local.x, local.y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The frame itself follows the projection once the points have moved.
        box.applyTransform(projection);
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected void onUpdate() {
        owner.repaintView();
    }

    /** The end of the drag: the frame is computed anew from the moved points. */
    @Override
    public void onDragged(DragController drag) {
        owner.refresh();
    }
}
