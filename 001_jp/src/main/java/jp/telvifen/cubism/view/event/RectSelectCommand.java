/*
 * Rubber-band selection tool for points. A press records whether any draw data was selected and,
 * without Shift, clears both selections. Each drag selects points inside the world-space rectangle
 * spanned from press to pointer. A release draws that rectangle's outline on the overlay in view
 * coordinates. Shift limits the drag to already-selected draw data and makes it add points, Shift
 * with Alt removes them, and Alt alone acts like a plain drag.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.draw.StrokedRect;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class RectSelectCommand extends Tool {

    final DrawHandler owner;
    /**
     * Taken on press, before any clearing; together with isHit it decides whether the palette
     * selection is reset.
     */
    boolean hadSelection;


    public RectSelectCommand(DrawHandler owner) {
        super(CursorFactory.getCursor(1101));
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
    public void onPressed(DragController dragState) {
        owner.clearFloating();
        hadSelection = owner.drawSelection.size() > 0;

        // With Shift held, the existing selections are kept so the drag can extend or trim them.
        if (!dragState.currentPointer.isShiftDown()) {
            owner.selectedParts.clear();
            owner.drawSelection.clear();
            owner.selectedParts.refresh(4);
            owner.drawSelection.refresh(4);
        }

        owner.repaintCanvas();
    }


    @Override
    public void onReleased(DragController dragState) {
        LDRect bounds;
        // Uses view locations, while dragging uses world locations.
        bounds = CircleSolver.spanRect(dragState.pressPointer.getLocation(), dragState.currentPointer.getLocation());
        owner.overlay.draw(new StrokedRect(bounds));
    }


    @Override
    public void onDragged(DragController dragState) {
        IDrawData drawData;
        ModelDrawContext modelCtx = owner.view.getRuntimeModel();
        IDrawData[] drawDatas = modelCtx.getRegisteredDrawDatas();

        Bounds bounds = CircleSolver.spanBounds(dragState.pressPointer.getWorld(), dragState.currentPointer.getWorld());

        boolean isHit = false;
        boolean isAdditive = dragState.currentPointer.isShiftDown();
        boolean isSubtractive = dragState.currentPointer.isAltDown();

        if (drawDatas != null) {
            // Walks the registered draw data from last to first.
            for (int i = drawDatas.length - 1; i >= 0; --i) {
                drawData = drawDatas[i];

                if (!drawData.intersects(bounds)) {
                    continue;
                }

                // In Shift mode, draw data not already in the draw selection are skipped entirely.
                if (isAdditive && !owner.drawSelection.contains(drawData.getId())) {
                    continue;
                }

                AbstractPointData[] points = drawData.getPoints();
                IDrawData transformed = modelCtx.getDrawDataById(drawData.getId());

                // Points are mapped to the runtime draw data found by id. Draw data with no
                // runtime counterpart are skipped and do not count as hits.
                if (transformed == null) {
                    continue;
                }

                for (int pi = 0; pi < points.length; ++pi) {
                    // Containment is tested on the registered points, while the selection receives
                    // their runtime counterparts.
                    if (!bounds.contains(points[pi])) {
                        continue;
                    }

                    AbstractPointData part = transformed.findPoint(points[pi]);

                    // For example, with Shift and Alt held, a selected point inside the rectangle
                    // is deselected. With Shift alone, an unselected one is added. Without Shift,
                    // every inside point is selected and Alt is ignored.
                    if (isAdditive) {
                        if (isSubtractive) {
                            if (owner.selectedParts.contains(part)) {
                                owner.selectedParts.deselect(part);
                            }
                        } else {
                            if (!owner.selectedParts.contains(part)) {
                                owner.selectedParts.select(part);
                            }
                        }
                    } else {
                        owner.selectedParts.select(part);
                    }
                }

                // Set for every intersecting draw data that has a runtime counterpart, even when
                // none of its points lies inside.
                isHit = true;
            }
            // Runs only when registered draw data exist.
            owner.reloadSelection();
            owner.drawSelection.refresh(4);
        }
        // The palette selection is reset only when nothing was selected at press and no draw data
        // was hit.
        if (!hadSelection && !isHit) {
            CubismPaletteManager.resetSelection();
        }
        // Layer bounds are cleared after every drag.
        owner.clearLayerBounds();
        owner.repaintCanvas();
    }
}
