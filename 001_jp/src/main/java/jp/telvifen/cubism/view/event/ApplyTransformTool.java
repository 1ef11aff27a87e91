/*
 * Press handler that runs the base press, marks the owner idle, finds the point matching part in
 * the runtime draw data named by the part's fill id, and makes it the only selected point. It then
 * saves the undo selection into editLog and starts an edit prepared from editRecord.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class ApplyTransformTool extends AbstractEditTool {
    AbstractPointData part;
    final DrawHandler owner;

    public ApplyTransformTool(final DrawHandler owner, AbstractPointData part) {
        super(owner, CursorFactory.getCursor(1104));
        this.owner = owner;
        this.part = part;
    }

    @Override
    public boolean isSameType(Tool t) {
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return this.part.equals(((ApplyTransformTool) t).part);
    }

    @Override
    public void onPressed(DragController d) {
        super.onPressed(d);
        owner.idle = true;
        IDrawData drawData = this.owner.view.getRuntimeModel().getDrawDataById(this.part.getFill().getId());
        AbstractPointData t = drawData.findPointOf(this.part);
        // Clearing first leaves this point as the sole selection.
        this.owner.selectedParts.clear(); this.owner.selectedParts.select(t);
        this.owner.selectedParts.refresh(4);
        // This runs after the selection has been replaced.
        this.owner.editLog = this.owner.document.getUndoManager().saveUndoSelection(null);
        CompoundEdit ce = this.owner.prepareEdit(this.editRecord);
        this.owner.startEdit(ce);
    }
}
