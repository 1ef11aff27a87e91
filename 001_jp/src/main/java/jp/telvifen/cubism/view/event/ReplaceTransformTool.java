/*
 * Press handler that makes part the only selection, saves the undo selection and lets the
 * transform editor begin a deform edit at the pointer. The prepared edit is then appended to the
 * owner's edit.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class ReplaceTransformTool extends AbstractEditTool {
    AbstractPointData part;
    final DrawHandler owner;

    public ReplaceTransformTool(final DrawHandler owner, AbstractPointData part) {
        super(owner, CursorFactory.getCursor(1004));
        this.owner = owner;
        this.part = part;
        // Locked, so the base press builds no drag states and does not set editRecord.
        this.locked = true;
    }

    @Override
    public boolean isSameType(Tool t) {
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return this.part.equals(((ReplaceTransformTool) t).part);
    }

    @Override
    public void onPressed(DragController d) {
        super.onPressed(d);
        this.owner.selectedParts.clear();
        this.owner.selectedParts.select(this.part);
        this.owner.reloadSelection();
        this.owner.drawSelection.refresh(4);
        this.owner.selectedParts.refresh(4);
        this.owner.editLog = this.owner.document.getUndoManager().saveUndoSelection(null);
        CompoundEdit ce = this.owner.prepareEdit(null);
        this.owner.transformEditor.beginDeformEdit(d, this.part);
        // The record is added only when it exists and holds at least one edit, so a null or empty
        // record never reaches ce.
        if (this.editRecord != null && this.editRecord.getEditCount() > 0) {
            ce.addEdit(this.editRecord);
        }
        this.owner.appendEdit(ce);
    }
}
