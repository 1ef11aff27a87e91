/*
 * Dragging an affine deformer's ring moves its origin by the pointer's displacement since the
 * press. The press opens an undoable edit through TransformMoveAction.beginEdit. It also records
 * the origin and the pointer, both in the coordinates of the runtime model's transform for the
 * deformer's base data. Each later step recomputes the origin from these two records, so steps
 * never build on one another. A failed press leaves startPoint null, and that turns every step
 * into a no-op.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * Moves an affine deformer by its ring: the origin follows the pointer's movement since the
 * press, measured in the parent's coordinates.
 */
class AffineMoveAction extends Tool {
    final ModelGridHandler owner;
    final BDAffine affine;
    final BDAffineCreatorEnt ent;
    /** Angle in degrees from the +x axis to the pointer-to-pivot direction at creation. */
    final double orgRot;
    Point2 startOrigin;
    Point2 startPoint;

    AffineMoveAction(ModelGridHandler owner, BDAffine affine, BDAffineCreatorEnt ent, double orgRot) {
        super(CursorFactory.getMoveCursor());
        this.owner = owner;
        this.affine = affine;
        this.ent = ent;
        this.orgRot = orgRot;
    }

    @Override
    public boolean isSameType(Tool other) {
        // Only the exact runtime class counts, so a subclass of this tool is not the same type.
        if (!getClass().equals(other.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController drag) {
        TransformMoveAction.beginEdit(owner, ent.getOwnBaseData());
        try {
            // Copied into a new Point2 so the recorded start keeps its press values.
            startOrigin = new Point2(ent.getOrigin().x, ent.getOrigin().y);
            startPoint = toParent(drag);
        } catch (Exception e) {
            e.printStackTrace();
            startPoint = null;
        }
    }

    /** A drag step. */
    @Override
    public void onReleased(DragController drag) {
        if (startPoint == null) {
            return;
        }
        try {
            Point2 p = toParent(drag);
            // Example: an origin of (10, 5) at press, with the pointer at (2, 2) at press and at
            // (5, 1) now, gives the origin (13, 4).
            ent.setOrigin(new Point2(startOrigin.x + p.x - startPoint.x, startOrigin.y + p.y - startPoint.y));
            owner.repaintView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The end of the drag. */
    @Override
    public void onDragged(DragController drag) {
        owner.refresh();
    }

    private Point2 toParent(DragController drag) throws Exception {
        ITransform parent = owner.view.getRuntimeModel().getTransform(ent.getBaseData());
        return parent.inverseTransformPoint(drag.currentPointer.getWorld(), new Point2());
    }
}
