package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BaseCreatorPoint;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * Drags one grid point of a deformer. The deformer is selected at press (alone, unless it is
 * already selected), and the edit wraps the selection so that undo restores the grid. The point
 * keeps its offset from the pointer while it follows it.
 */
class TransformMoveAction extends Tool {
    final ModelGridHandler owner;
    final IBaseCreatorEnt ent;
    final BaseCreatorPoint point;
    double offsetX;
    double offsetY;

    TransformMoveAction(ModelGridHandler owner, IBaseCreatorEnt ent, BaseCreatorPoint point) {
        super(CursorFactory.getMoveCursor());
        this.owner = owner;
        this.ent = ent;
        this.point = point;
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
        beginEdit(owner, ent.getOwnBaseData());
        Point2 p = drag.currentPointer.getWorld();
        offsetX = point.x - p.x;
        offsetY = point.y - p.y;
    }

    /** A drag step: the point follows the pointer. */
    @Override
    public void onReleased(DragController drag) {
        try {
            Point2 p = drag.currentPointer.getWorld();
            Point2 target = new Point2(p.x + offsetX, p.y + offsetY);
            ITransform base = owner.view.getRuntimeModel().getTransform(ent.getBaseData());
            Point2 local = base.inverseTransformPoint(target, new Point2());
            ent.createHandleFor(point, null).setLocation(local.x, local.y);
            owner.clearLayerCache();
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

    /**
     * Makes the base data the selection unless it is selected already, then opens the owner's
     * pending edit over the selection, so the press state can be undone.
     */
    static void beginEdit(ModelGridHandler owner, ID baseData) {
        if (!owner.selection.contains(baseData)) {
            owner.selection.clear();
            owner.selection.select(baseData);
            owner.selection.refresh(4);
        }
        owner.pendingEdit = owner.wrapEdit(null);
        owner.applyEditAction(owner.pendingEdit);
    }
}
