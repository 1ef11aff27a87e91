package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * Rotates an affine deformer by its handle: the rotation grows by the screen angle the pointer
 * has turned around the pivot since the press. With snap set (Ctrl at pick time) the added angle
 * goes in 45 degree steps.
 */
class AffineRotateGesture extends Tool {
    final ModelGridHandler owner;
    final BDAffine affine;
    final BDAffineCreatorEnt ent;
    final boolean snap;
    /** Angle in degrees from the +x axis to the pivot-to-pointer direction at creation. */
    final double orgRot;
    float startRotate;
    Point2 pivot;
    /** Signed screen angle in degrees of the pivot-to-pointer direction at press (orgRot is unsigned). */
    double startAngle;

    AffineRotateGesture(ModelGridHandler owner, BDAffine affine, BDAffineCreatorEnt ent, boolean snap, double orgRot) {
        super(CursorFactory.getCursor(204));
        this.owner = owner;
        this.affine = affine;
        this.ent = ent;
        this.snap = snap;
        this.orgRot = orgRot;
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
        TransformMoveAction.beginEdit(owner, ent.getOwnBaseData());
        startRotate = ent.getRotate();
        try {
            Point2 p = affine.getTransform().transformPoint(new Point2(0.0, 0.0), new Point2());
            pivot = new Point2();
            owner.canvas.getTransform().transform(p, pivot);
            startAngle = screenAngle(drag);
        } catch (Exception e) {
            e.printStackTrace();
            pivot = null;
        }
    }

    /** A drag step. */
    @Override
    public void onReleased(DragController drag) {
        if (pivot == null) {
            return;
        }
        double delta = screenAngle(drag) - startAngle;
        if (snap) {
            delta = Math.round(delta / 45.0) * 45.0;
        }
        ent.setRotate((float) (startRotate + delta));
        owner.repaintView();
    }

    double screenAngle(DragController drag) {
        Point2 s = new Point2();
        owner.canvas.getTransform().transform(drag.currentPointer.getWorld(), s);
        return Math.toDegrees(Math.atan2(s.y - pivot.y, s.x - pivot.x));
    }

    /** The end of the drag. */
    @Override
    public void onDragged(DragController drag) {
        owner.refresh();
    }
}
