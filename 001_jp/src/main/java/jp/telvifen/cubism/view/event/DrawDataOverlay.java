/*
 * Tool tied to one draw data: it paints a morph fade for that draw data's id. On press, it clears
 * the point selection, saves the undo selection and starts a new edit built without a prior
 * record.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Graphics2D;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CompoundEdit;

class DrawDataOverlay extends Tool {
    IDrawData drawData;
    final DrawHandler owner;

    public DrawDataOverlay(DrawHandler owner, IDrawData drawData) {
        this.owner = owner;
        this.drawData = drawData;
    }

    @Override
    public boolean isSameType(Tool t) {
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return this.drawData.equals(((DrawDataOverlay) t).drawData);
    }

    @Override
    public void paint(Graphics2D g) {
        // The owner takes an array of ids, so the single id is wrapped in one.
        ID[] ids = new ID[1];
        ids[0] = this.drawData.getDrawData();
        this.owner.drawMorphFade(g, ids);
    }

    @Override
    public void onPressed(DragController d) {
        this.owner.idle = true;
        this.owner.clearFloating();
        this.owner.selectedParts.clear();
        this.owner.selectedParts.refresh(4);
        this.owner.drawSelection.refresh(4);
        this.owner.editLog = owner.document.getUndoManager().saveUndoSelection(null);
        CompoundEdit ce = owner.buildEdit(null);
        this.owner.startEdit(ce);
        // The inherited press runs last, after the edit has started.
        super.onPressed(d);
    }
}
