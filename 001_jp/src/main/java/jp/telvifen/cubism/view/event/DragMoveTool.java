/*
 * Press handler that places a deform path at the pointer and appends the result to the owner's
 * edit. While shift is held, the path snaps to a horizontal or vertical line from the shape's end
 * point.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class DragMoveTool extends AbstractEditTool {
    final DrawHandler owner;

    public DragMoveTool(final DrawHandler owner) {
        // The cursor is chosen once, from the shift state at construction.
        super(owner, CursorFactory.getCursor(owner.pointer.currentPointer.isShiftDown() ? 1005 : 1000));
        this.owner = owner;
        // Locked, so the base press builds no drag states and leaves editRecord as it was.
        this.locked = true;
    }

    @Override
    public boolean isSameType(Tool t) {
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController d) {
        super.onPressed(d);
        CompoundEdit ce = this.owner.prepareEdit(this.editRecord);
        CurvePointData s = this.owner.pendingPopup.shape.getEndPoint(this.owner.pendingPopup.closed);
        double tx = 0.0D;
        double ty = 0.0D;
        if (d.currentPointer.isShiftDown()) {
            double dx = d.getCurrentX() - s.x;
            double dy = d.getCurrentY() - s.y;
            // A shallow slope keeps the end point's y and a steep one keeps its x: end (0, 0) and
            // pointer (10, 3) give (10, 0). With dx zero the ratio is infinite or NaN, and both
            // take the vertical branch.
            if (Math.abs(dy / dx) < 1.0D) {
                tx = d.getCurrentX();
                ty = s.y;
            } else {
                tx = s.x;
                ty = d.getCurrentY();
            }
        } else {
            tx = d.getCurrentX();
            ty = d.getCurrentY();
        }

        this.owner.transformEditor.placeDeformPath(d, new Point2(tx, ty), this.owner.getGridScale(), true);
        this.owner.appendEdit(ce);
    }
}
