/*
 * Press tool that has the transform editor reset the points of part with undo, then starts the
 * returned edit with a refresh. It extends Tool directly, so no deform drag states are built.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class SelectTransformTool extends Tool {
    AbstractPointData part;
    final DrawHandler owner;

    public SelectTransformTool(final DrawHandler owner, AbstractPointData part) {
        super(CursorFactory.getCursor(1002));
        this.owner = owner;
        this.part = part;
    }

    @Override
    public boolean isSameType(Tool t) {
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        // Matches only another tool of this class on an equal point.
        return this.part.equals(((SelectTransformTool) t).part);
    }

    @Override
    public void onPressed(DragController d) {
        CompoundEdit ce = this.owner.transformEditor.resetPointsWithUndo(d, this.part);
        this.owner.startEditWithRefresh(ce);
    }
}
