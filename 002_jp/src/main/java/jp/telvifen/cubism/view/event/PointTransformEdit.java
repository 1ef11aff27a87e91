/*
 * Undoable edit that inserts or removes one curve point in a fill shape. A scaled edit inserts on
 * redo and removes on undo; a moved edit removes on redo and inserts on undo, so both share the
 * same two helpers. Each insertion stores the new point in point, and each removal copies that
 * point into savedPoint for the next insertion.
 */
package jp.telvifen.cubism.view.event;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.errors.NamedEdit;

class PointTransformEdit extends NamedEdit {
    boolean flipX;
    boolean flipY;
    DDPointShapeFill fill;
    Point2 position;
    CurvePointData point;
    CurvePointData savedPoint;
    /**
     * True for edits from createScaled, whose redo inserts; false for createMoved, whose redo
     * removes.
     */
    boolean scaled;
    /**
     * Passed to insertPointAfter; createMoved leaves it at 0.
     */
    float scale;

    public PointTransformEdit(String s) {
        super(s);
    }

    /**
     * Builds an insertion edit: position and the flags describe the new point, and p1 is the
     * existing point handed to insertPointAfter.
     */
    static PointTransformEdit createScaled(DDPointShapeFill shape, CurvePointData p1, float value, Point2 p2, boolean p3X, boolean flipY) {
        PointTransformEdit pte = new PointTransformEdit(Translator.tr2("CUBI-1055"));
        pte.fill = shape;
        pte.savedPoint = p1;
        pte.position = p2;
        pte.flipX = p3X;
        pte.flipY = flipY;
        pte.scale = value;
        pte.scaled = true;
        return pte;
    }

    static PointTransformEdit createMoved(DDPointShapeFill shape, CurvePointData p1) {
        PointTransformEdit pte = new PointTransformEdit(Translator.tr2("CUBI-1056"));
        pte.fill = shape;
        pte.point = p1;
        // Flags and position are read from the point being removed, so that undo can insert an
        // equivalent point.
        pte.flipX = p1.curve.isCorner();
        pte.flipY = p1.curve.isSmooth();
        pte.position = new Point2(p1.x, p1.y);
        pte.scaled = false;
        return pte;
    }

    @Override
    public void die() {
        // Drops the shape and point references once the edit is discarded.
        super.die();
        this.fill = null;
        this.point = null;
        this.savedPoint = null;
        this.position = null;
    }

    @Override
    public void redo() throws CannotRedoException {
        // Each direction flips the undoable and redoable flags, so redo and undo must alternate.
        if (!canRedo()) {
            throw new CannotRedoException();
        }
        if (this.scaled) {
            recomputePoint();
        } else {
            restorePoint();
        }
        this.undoable = true;
        this.redoable = false;
        fireStateChanged(false);
    }

    @Override
    public void undo() throws CannotUndoException {
        if (!canUndo()) {
            throw new CannotUndoException();
        }
        if (this.scaled) {
            restorePoint();
        } else {
            recomputePoint();
        }
        this.undoable = false;
        this.redoable = true;
        fireStateChanged(true);
    }

    private void recomputePoint() {
        // Stores the inserted point so the next restorePoint removes exactly that point.
        this.point = this.fill.insertPointAfter(this.position, this.scale, this.flipX, this.flipY, this.savedPoint);
    }

    private void restorePoint() {
        // The removed point is copied into savedPoint, which the next recomputePoint passes to
        // insertPointAfter.
        this.fill.removePoints(new CurvePointData[]{this.point});
        this.savedPoint = this.point.copy();
    }
}
