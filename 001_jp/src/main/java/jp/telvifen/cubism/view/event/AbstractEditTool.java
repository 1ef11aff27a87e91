/*
 * Base for pointer tools that drag draw-data points and deform paths through a DrawHandler owner.
 * A press collects the deform paths under the pointer and builds drag states that log into a fresh
 * CompoundEdit, unless deform paths are off or the tool is locked. Subclasses call that press
 * first and then read editRecord. A release moves each selected point by the drag increment, maps
 * it back through its base transform, applies the saved drag states and refreshes the view.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Cursor;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.cubism.view.event.tool.EditToolCallback;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;

abstract class AbstractEditTool extends Tool implements EditToolCallback {
    final DrawHandler owner;
    /**
     * Drag states from the last press that found deform paths; a press that finds none leaves the
     * previous value in place.
     */
    DeformDragState[] selections;
    CompoundEdit editRecord;
    /**
     * When true, presses build no drag states and releases skip applying them; subclasses set it
     * in their constructors.
     */
    boolean locked = false;

    public AbstractEditTool(final DrawHandler owner, Cursor cursor) {
        super(cursor);
        this.owner = owner;
    }

    @Override
    public void onPressed(DragController d) {
        try {
            if (!CubismApp.documents.isDeformPathEnabled() || this.locked) {
                return;
            }
            ArrayList paths = this.owner.collectDeformPathsFor(d);
            if (paths.size() > 0) {
                // A new record is made for each press that finds paths, so editRecord stays null
                // until the first such press.
                this.editRecord = new CompoundEdit();
                this.selections = this.owner.buildDeformStates(paths, this.editRecord);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (CloneException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReleased(DragController d) {
        try {
            int i;

            ModelDrawContext mdc = this.owner.view.getRuntimeModel();
            if (mdc == null) {
                return;
            }
            Locatable[] items = this.owner.selectedParts.getPoints();
            // The shift state of the current pointer is passed along when the drag increment is
            // taken.
            Point2 drag = d.takeIncrement(d.currentPointer.isShiftDown());
            double dx = drag.x;
            double dy = drag.y;

            for (i = 0; i < items.length; i++) {
                // Each selected item must be an AbstractPointData; any other type fails this cast,
                // which is not caught here.
                AbstractPointData srcPoint = (AbstractPointData) items[i];
                IDrawData partsData = mdc.getDrawData(srcPoint.getFill().getDrawData());
                if (partsData != null) {
                    IDrawData drawData = mdc.getDrawDataById(partsData.getDrawData());
                    if (drawData != null) {
                        AbstractTransformData baseData = (AbstractTransformData) mdc.findBaseData(partsData.getBaseData());
                        AbstractPointData src = partsData.findPointOf(srcPoint);
                        double weight = this.owner.selectedParts.getValue(items[i]);
                        // The move is scaled by the item's selection weight: a point at (100, 50)
                        // with weight 0.5 and a drag of (10, -4) goes to (105, 48).
                        Point2 drag1 = new Point2(src.x + weight * dx, src.y + weight * dy);
                        Point2 mapped = new Point2();
                        // The moved point is mapped back through the base transform and written
                        // to the matching point of the draw data. Points with no parts or draw
                        // data are skipped.
                        baseData.getTransform().inverseTransformPoint(drag1, mapped);
                        AbstractPointData target = drawData.findPointOf(src);
                        target.setLocation(mapped.x, mapped.y);
                    }
                }
            }

            // Drag states are applied only when deform paths still exist, a press built a nonempty
            // set and the tool is not locked.
            if (this.owner.collectDeformPaths().size() > 0 &&
                    this.selections != null &&
                    this.selections.length > 0 &&
                    !this.locked) {
                this.owner.applyDeformStates(this.selections);
            }
            this.owner.refreshView();
        } catch (NoninvertibleTransformException e) {
            ErrorReporter.addErrorMessage(ErrorReporter.detailKey);
        } catch (TransformException e) {
            ErrorReporter.addErrorMessage(ErrorReporter.messageKey);
        }
    }

    @Override
    public void onDragged(DragController d) {
        this.owner.clearLayerBounds();
        this.owner.repaintCanvas();
        this.owner.showCheckBoxPopup(d);
    }
}
