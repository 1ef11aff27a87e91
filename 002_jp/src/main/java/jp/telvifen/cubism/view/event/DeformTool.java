/*
 * Performs point-level and selection-level edits on draw data for a CubismEditor, sharing that
 * editor's point holder, selection model and undo managers. beginPointEdit or startCreateDraw
 * first stores in editor.pointHolder the fill shape to work on; transformPoint, setSelectionIndex
 * and buildUnlinkEdit then operate on that shape. Mouse points are mapped through a shape's parent
 * transform before being stored, and point insertions and removals are wrapped in
 * PointTransformEdit objects grouped so linked shapes change together. transformSelectedDraws
 * moves and scales the selected draws relative to the selection box transform recorded when a
 * gesture begins.
 */
package jp.telvifen.cubism.view.event;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import i18n.CubismText;
import jp.telvifen.cubism.CubismConstants;
import jp.telvifen.cubism.ErrorDialog;
import jp.telvifen.cubism.FillToggleTarget;
import jp.telvifen.cubism.ui.createDraw.CreateDrawPanel;
import jp.telvifen.cubism.ui.createDraw.PartsDrawCreator;
import jp.telvifen.cubism.undo.DrawDataPlacementUndo;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.layer.select.SelectionBox;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ListUtils;

class DeformTool implements CubismConstants {
    /**
     * Inverse of the selection box transform captured at the start of a transform gesture;
     * composing the box's later transform with it gives the change since that start, from which
     * toggle scales are derived.
     */
    UndoableTransform baseTransform;
    CubismEditor editor;
    /**
     * Scale of each fill editor when the gesture began, indexed like the editors array built in
     * transformSelectedDraws, with negative infinity for non-toggle editors; the indexes match
     * only while the selection yields editors in the same order as in the setBase call.
     */
    double[] savedScales;

    public DeformTool(CubismEditor parent) {
        editor = parent;
    }

    /**
     * Makes the clicked fill target the current point-edit context: the holder takes the target's
     * enabled flag and the fill shape found as resolver target of its owner, and later
     * transformPoint calls add points to that shape. A DrawDataEditor that is not a
     * FillToggleTarget throws ClassCastException, which is only printed, leaving the previous
     * holder in place.
     */
    void beginPointEdit(ClickTarget ct, DrawDataEditor de) {
        try {
            FillToggleTarget toggleTarget = (FillToggleTarget)de;
            DrawDataResolver resolver = editor.viewModel.getResolver();
            PointShapeHolder pHolder = new PointShapeHolder();
            pHolder.enabled = toggleTarget.isEnabled();
            pHolder.shapeFill = (DDPointShapeFill)resolver.findTarget(toggleTarget.getOwner().getId());
            editor.pointHolder = pHolder;
            // Selection is reset to just this target before events fire with code 4, so listeners
            // see a single selected target.
            editor.undoManager.clearSelection();
            editor.undoManager.addSelection(toggleTarget);
            editor.selectionModel.select(toggleTarget.getOwner().getId());
            editor.refreshView();
            editor.selectionModel.fireChanged(4);
            editor.undoManager.fireChanged(4);
        } catch(Exception e) {
            e.printStackTrace();
}
    }

    /**
     * Starts drawing a new shape: the creator supplies the fill that receives points, the holder
     * starts disabled, and the click point becomes the first point. The returned undo command
     * comes from the creator, not from the point insertion.
     */
    public DrawDataPlacementUndo startCreateDraw(ClickTarget ct, float depth, boolean fix, boolean yflip) {

        Model model = editor.modelHost.getModel();

        CreateDrawPanel panel = drawTool;

        PartsDrawCreator creator = new PartsDrawCreator(editor.modelHost, model, panel, yflip, null);
        PointShapeHolder pHolder = new PointShapeHolder();
        pHolder.enabled = false;
        pHolder.shapeFill = creator.getFillData();
        editor.pointHolder = pHolder;
        transformPoint(ct, ct.getPoint(), depth, fix);
        return creator.getUndoCommand();
    }

    /**
     * Relies on a holder set by beginPointEdit or startCreateDraw; with none set this throws
     * NullPointerException.
     */
    void setSelectionIndex(int index) {
        editor.pointHolder.shapeFill.selectPoint(index, editor.pointHolder.enabled);
    }

    /**
     * Adds one point to the held shape at pull, converted into the coordinate space of the shape's
     * parent transform, and returns the new target. Null means no holder, no parent, or a
     * transform error already reported in a dialog. Shift and Control set the swapX and swapY
     * flags of the new point.
     */
    FillToggleTarget transformPoint(ClickTarget ct, UndoablePoint pull, float depth, boolean fix) {
        try {
            if (editor.pointHolder == null) {
                return null;
            }
            AbstractTransformData fromData = (AbstractTransformData)editor.viewModel.getResolver().find(editor.pointHolder.shapeFill.getParentId());
            if (fromData == null) {
                System.err.println(new StringBuilder(String.valueOf(CubismText.getText("CUBI-1050"))).append(editor.pointHolder.shapeFill.getParentId()).toString());
                return null;
            }
            UndoablePoint parentPos = new UndoablePoint();
            fromData.getTransform().mapPoint(pull, parentPos);
            boolean swapX = ct.modifiers.isShiftDown();
            boolean swapY = ct.modifiers.isControlDown();
            UndoablePoint fpos = new UndoablePoint(parentPos.x, parentPos.y);
            FillToggleTarget toggleTarget = editor.pointHolder.shapeFill.addPoint(fpos, swapX, swapY, editor.pointHolder.enabled);
            float depthVal = (float)0;
            // Points on a DDDeformPath always get depth 0; other shapes take the given depth, and
            // a negative depth such as -1 skips the setter and leaves the point's depth unchanged.
            if (editor.pointHolder.shapeFill instanceof DDDeformPath) {
                toggleTarget.state.setDepth(depthVal);
            } else if (depth >= 0.0f) {
                toggleTarget.state.setDepth(depth);
            }
            // fix selects the new point and notifies listeners; without it the caller handles
            // selection.
            if (fix) {
                editor.undoManager.clearSelection();
                editor.undoManager.addSelection(toggleTarget);
                editor.refreshView();
                editor.selectionModel.fireChanged(4);
                editor.undoManager.fireChanged(4);
            }
            return toggleTarget;
        } catch(NoninvertibleTransformException e) {
            ErrorDialog.show(CubismText.getText("CUBI-1051"));
        } catch(TransformException e) {
            ErrorDialog.show(CubismText.getText("CUBI-1052"));
        }

        return null;
    }

    /**
     * Moves the fill points linked to the selected draws by dest and optionally rescales them.
     * setBase true starts a gesture: it records the inverse box transform and each toggle's
     * current scale, so later calls scale from those saved values instead of compounding. Non-draw
     * IDs and IDs the resolver cannot find are skipped.
     */
    void transformSelectedDraws(UndoableTransform dest, SelectionBox selectionBox, boolean scale, boolean setBase) {
        try {
            DrawDataResolver di = editor.viewModel.getResolver();
            if (di == null) {
                return;
            }
            ID[] ids = editor.selectionModel.getSelectedIds();
            ArrayList list = new ArrayList();
            for (int i = 0; i < ids.length; i++) {
                IDrawData dd;
                if (!(ids[i] instanceof IDa.DrawData) || (dd = di.find((IDa.DrawData)ids[i])) == null) {
                    continue;
                }
                ListUtils.addAll(list, dd.getEditors());
            }
            DrawDataEditor[] editors = (DrawDataEditor[])list.toArray(new DrawDataEditor[list.size()]);
            // absScale is the geometric mean of dest's axis scales: scaleX 2 and scaleY 0.5 give
            // sqrt(1) = 1, while 3 and 3 give 3. The absolute value keeps mirrored transforms
            // positive, and a NaN or infinite result becomes 0.01.
            double absScale = !scale ? 1.0d : Math.sqrt(Math.abs(dest.getScaleX() * dest.getScaleY()));
            if (Double.isNaN(absScale) || Double.isInfinite(absScale)) {
                absScale = 0.01d;
            }
            if (setBase) {
                // The inverse is taken from the box transform before dest is applied at the end of
                // this call.
                this.baseTransform = new UndoableTransform(selectionBox.getTransform()).inverse();
                if (this.savedScales == null || this.savedScales.length < editors.length) {
                    this.savedScales = new double[editors.length];
                }
            } else if (this.baseTransform == null) {
                // Without setBase the first call still needs a base, so one is captured lazily;
                // savedScales is not sized here.
                this.baseTransform = new UndoableTransform(selectionBox.getTransform()).inverse();
            }
            double toggleScale;
            if (!scale) {
                toggleScale = 1.0d;
            } else {
                // toggleScale compares the box transform, as it stands before this call's dest,
                // with the base. On the setBase call the product is the identity and gives 1; if
                // the box has since doubled in both axes it gives 2.
                UndoableTransform tmp = new UndoableTransform(selectionBox.getTransform());
                tmp.preConcatenate(this.baseTransform);
                toggleScale = Math.sqrt(Math.abs(tmp.getScaleX() * tmp.getScaleY()));
            }
            boolean changed = false;
            HashMap transformedShapes = new HashMap();
            for (int i2 = 0; i2 < editors.length; i2++) {
                DrawDataEditor parentEditor = editors[i2];
                IDa id = parentEditor.getOwner().getId();
                IDrawData dd2 = di.find(id);
                AbstractTransformData fromData = (AbstractTransformData)di.find(dd2.getParentId());
                DrawDataEditor fromEditor = dd2.findEditor(parentEditor);
                UndoablePoint pullPos = new UndoablePoint();
                // The editor itself is the source point: dest moves it, then the parent transform
                // converts it into the stored coordinate space.
                dest.mapPoint(fromEditor, pullPos);
                UndoablePoint parentPos = new UndoablePoint();
                fromData.getTransform().mapPoint(pullPos, parentPos);
                // Edits go to the resolver's target draw data for the id; editors without a target
                // are left alone.
                IDrawData dd3 = di.findTarget(id);
                if (dd3 != null) {
                    DrawDataEditor fillEditor = dd3.findEditor(fromEditor);
                    if (setBase) {
                        if (fillEditor instanceof FillToggleTarget) {
                            this.savedScales[i2] = ((FillToggleTarget)fillEditor).getScale();
                        } else {
                            // Negative infinity marks editors with no toggle scale; the value is
                            // read only for toggle editors.
                            this.savedScales[i2] = Double.NEGATIVE_INFINITY;
                        }
                    }
                    if (fillEditor != null) {
                        fillEditor.moveTo(parentPos.x, parentPos.y);
                        // Toggle targets get an absolute scale, saved scale times toggleScale, so
                        // repeated calls in one gesture don't compound; other editors are scaled
                        // relatively by absScale, which is 1 when scale is false.
                        if (fillEditor instanceof FillToggleTarget) {
                            if (scale) {
                                ((FillToggleTarget)fillEditor).setScale(this.savedScales[i2] * toggleScale);
                            }
                        } else {
                            fillEditor.scale(absScale);
                        }
                        if (dd3 instanceof DDPointShapeFill) {
                            // Keyed by owner id, so a shape reached through several editors is
                            // collected once and its line width is scaled once.
                            transformedShapes.put(id, (DDPointShapeFill)dd3);
                        }
                        changed = true;
                    }
                }
            }
            // Line widths follow the shape scale, e.g. width 2 under absScale 1.5 becomes 3.
            if (scale && absScale != 1.0d && transformedShapes.size() > 0) {
                for (DDPointShapeFill shape : (Collection<DDPointShapeFill>) transformedShapes.values()) {
                    shape.setLineWidth((float)(((double)shape.getLineWidth()) * absScale));
                }
            }
            // The selection box takes on dest only when some point moved, which keeps it aligned
            // with the points.
            if (changed) {
                selectionBox.applyTransform(dest);
                editor.notifyChanged();
            }
        } catch(NoninvertibleTransformException e) {
            ErrorDialog.show(ErrorDialog.TRANSFORM_MESSAGE);
        } catch(TransformException e2) {
            ErrorDialog.show(ErrorDialog.POINT_MESSAGE);
        }
    }

    /**
     * Inserts a point into shapeResult's shape at start, converted through the shape's parent
     * transform, and repeats the insertion in each linked shape at the position that shape
     * computes for its matching target. All edits are collected into ue, created when null, and
     * returned for the caller to register; null means a missing parent or a transform error.
     */
    GroupUndoableEdit applyTransformEdits(GroupUndoableEdit ue, ClickTarget ct, UndoablePoint start, ShapeFillState shapeResult) {
        try {
            editor.prepare();
            UndoablePoint dstPos = new UndoablePoint(start.x, start.y);
            editor.viewTransform.getTransform().mapPoint(dstPos, dstPos);
            UndoablePoint vstart = new UndoablePoint(start.x, start.y);
            UndoablePoint tempPos = new UndoablePoint();
            DrawDataResolver resolver = editor.viewModel.getResolver();
            AbstractTransformData td = (AbstractTransformData)resolver.find(shapeResult.shapeFill.getParentId());
            if (td == null) {
                System.err.println(new StringBuilder(String.valueOf(CubismText.getText("CUBI-1053"))).append(shapeResult.shapeFill.getParentId()).toString());
                return null;
            }
            td.getTransform().mapPoint(vstart, tempPos);
            UndoablePoint srcPos = new UndoablePoint(tempPos.x, tempPos.y);
            boolean swapX = ct.modifiers.isShiftDown();
            boolean swapY = ct.modifiers.isControlDown();
            if (ue == null) {
                ue = new GroupUndoableEdit();
            }
            // setExecuted then redo performs the insertion now; redo sets pte.point, which the
            // selection below uses.
            PointTransformEdit pte = PointTransformEdit.createScaled(shapeResult.shapeFill, shapeResult.target, shapeResult.thickness, srcPos, swapX, swapY);
            pte.setExecuted(true);
            pte.redo();
            ue.addEdit(pte);
            editor.undoManager.clearSelection();
            editor.undoManager.addSelection(pte.point);
            editor.refreshView();
            editor.selectionModel.fireChanged(4);
            editor.undoManager.fireChanged(4);
            DDPointShapeFill shape = shapeResult.shapeFill;
            IDrawData[] associations = ModelUtil.findLinked(editor.modelHost.getModel(), shape);
            for (int j = 0; j < associations.length; j++) {
                // Linked draws must all be DDPointShapeFill; any other type aborts with a
                // RuntimeException that escapes this method after the edits already in ue have
                // been applied.
                if (!(associations[j] instanceof DDPointShapeFill)) {
                    throw new RuntimeException("Illegal state");
                }
                DDPointShapeFill shape2 = (DDPointShapeFill)associations[j];
                FillToggleTarget sourceBorderTarget = (FillToggleTarget)associations[j].findEditor(shapeResult.target);
                srcPos = shape2.pointPositionFor(sourceBorderTarget, shapeResult.thickness);
                PointTransformEdit pte2 = PointTransformEdit.createScaled(shape2, sourceBorderTarget, shapeResult.thickness, srcPos, swapX, swapY);
                pte2.setExecuted(true);
                pte2.redo();
                ue.addEdit(pte2);
            }
            // Undoing or redoing the group refreshes the editor, so the view follows the restored
            // points.
            ue.addUndoListener(new UndoEditListener() {
                @Override
                public void onStateChanged(UndoStateEvent event) {
                    try {
                        editor.notifyChanged();
                    } catch(RuntimeException e) {
                        e.printStackTrace();
}
                    editor.notifyChanged();
                }

            });
            editor.notifyChanged();
            return ue;
        } catch(NoninvertibleTransformException e2) {
            ErrorDialog.show(CubismText.getText("CUBI-1051"));
        } catch(TransformException e3) {
            ErrorDialog.show(CubismText.getText("CUBI-1052"));
        }

        return null;
    }

    /**
     * Removes the clicked point from its shape and linked shapes, or, when the fill type is 1,
     * removes the whole shape through a placement undo. The returned group has already been
     * applied; null means an exception, which is only printed.
     */
    GroupUndoableEdit buildRemoveEdit(ClickTarget clickTarget, DrawDataEditor de) {
        try {
            DrawDataResolver resolver = editor.viewModel.getResolver();
            DDPointShapeFill shape = (DDPointShapeFill)resolver.findTarget(de.getOwner().getId());
            int fillType = shape.getFillInfo().getType();
            GroupUndoableEdit ge = new GroupUndoableEdit();
            if (fillType != 1) {
                FillToggleTarget toggleTarget = (FillToggleTarget)shape.findEditor(de);
                // A moved edit removes its point on redo, so executing it here deletes the point
                // and undo puts it back.
                PointTransformEdit pte = PointTransformEdit.createMoved(shape, toggleTarget);
                pte.setExecuted(true);
                pte.redo();
                ge.addEdit(pte);
                editor.undoManager.clearSelection();
                editor.selectionModel.clearSelection();
                // The owning shape stays selected after its point is gone.
                editor.selectionModel.select(shape.getId());
                editor.selectionModel.fireChanged(4);
                editor.undoManager.fireChanged(4);
                IDrawData[] dds = ModelUtil.findLinked(editor.modelHost.getModel(), shape);
                for (int i = 0; i < dds.length; i++) {
                    if (!(dds[i] instanceof DDPointShapeFill)) {
                        throw new RuntimeException("Illegal state");
                    }
                    PointTransformEdit pte2 = PointTransformEdit.createMoved((DDPointShapeFill)dds[i], (FillToggleTarget)dds[i].findEditor(toggleTarget));
                    pte2.setExecuted(true);
                    pte2.redo();
                    ge.addEdit(pte2);
                }
                ge.addUndoListener(new UndoEditListener() {
                    @Override
                    public void onStateChanged(UndoStateEvent event) {
                        try {
                            editor.notifyChanged();
                        } catch(RuntimeException e) {
                            e.printStackTrace();
}
                    }

                });
                editor.notifyChanged();
                return ge;
            }
            // A null placement undo leaves the group empty, yet selection is still cleared.
            DrawDataPlacementUndo pu = editor.placementUndoFactory.createRemove(shape.getId());
            if (pu != null) {
                ge.addEdit(pu);
            }
            editor.undoManager.clearSelection();
            editor.selectionModel.clearSelection();
            editor.selectionModel.fireChanged(4);
            editor.undoManager.fireChanged(4);
            editor.notifyChanged();
            ge.addUndoListener(new UndoEditListener() {
                @Override
                public void onStateChanged(UndoStateEvent event) {
                    try {
                        editor.notifyChanged();
                    } catch(RuntimeException e) {
                        e.printStackTrace();
}
                }

            });
            return ge;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Merges the clicked fill's points into the shape held for point editing, then removes that
     * fill from the model. The snapshot of the held shape is added first, so undo restores it
     * before the fill comes back.
     */
    GroupUndoableEdit buildUnlinkEdit(ClickTarget clickTarget, DrawDataEditor drawDataEditor) {
        try {
            GroupUndoableEdit edit;
            DrawDataResolver resolver = editor.viewModel.getResolver();
            DDPointShapeFill fill = (DDPointShapeFill)resolver.findTarget(drawDataEditor.getOwner().getId());
            fill.getFillInfo().getType();
            edit = new GroupUndoableEdit();
            edit.addEdit(SnapshotUndoEdit.create(CubismText.getText("CUBI-1054"), editor.pointHolder.shapeFill));
            FillToggleTarget toggleTarget = (FillToggleTarget)fill.findEditor(drawDataEditor);
            DrawDataEditor[] targets = fill.getEditors();
            // Points are appended starting from the clicked end: unless the clicked target matches
            // the first one the order is reversed, e.g. clicking the last of A, B, C appends C, B,
            // A.
            if (!toggleTarget.matches((FillToggleTarget)targets[0])) {
                ArrayUtil.reverse(targets);
            }
            for (int i = 0; i < targets.length; i++) {
                FillToggleTarget target = (FillToggleTarget)targets[i];
                // Each copied point keeps its swap flags and depth.
                editor.pointHolder.shapeFill.addPoint(target, target.isSwapX(), target.isSwapY(), editor.pointHolder.enabled).state.setDepth(target.state.getDepth());
            }
            edit.addEdit(DrawDataPlacementUndo.createRemoveFor(resolver.getModelData(), fill.getId()));
            return edit;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Moves the selection by a delta given in view units, recorded as a new undo edit in the model
     * host's undo manager.
     */
    public void translateSelection(double uvx, double uvy) {
        try {
            GroupUndoableEdit edit;
            SelectionBox b = editor.getSelectionBox();
            if (b == null || b == SelectionBox.NONE) {
                return;
            }
            // The edit is registered and announced before any draw moves.
            editor.setEdit(edit = editor.startEdit(null));
            editor.modelHost.getUndoManager().addEdit(edit);
            editor.modelHost.getUndoManager().setLastEdit(edit);
            editor.modelHost.getUndoManager().fireEditAdded(edit);
            // Only the inverse view scale is applied, since a delta has no offset: with a view
            // scale of 2 the inverse scale is 0.5, so 10 view pixels become 5 model units.
            UndoableTransform viewTransform = editor.viewModel.getTransform().inverse();
            uvx *= viewTransform.getScaleX();
            uvy *= viewTransform.getScaleY();
            UndoableTransform dst = new UndoableTransform();
            dst.translate(uvx, uvy);
            // scale and setBase are false, so points only move and toggle scales are left alone.
            transformSelectedDraws(dst, b, false, false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
