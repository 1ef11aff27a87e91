/*
 * Press handler that drops one draw data from the owner's selection and clears the point
 * selection. It refreshes both selections and saves the undo selection before the layer-edit press
 * and an update run.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

class DeleteDrawDataTool extends LayerEditTask {
    IDrawData drawData;
    final DrawHandler owner;

    public DeleteDrawDataTool(DrawHandler owner, IDrawData drawData) {
        super(owner);
        this.owner = owner;
        this.drawData = drawData;
    }

    @Override
    public void onPressed(DragController d) {
        this.owner.idle = true;
        this.owner.clearFloating();
        this.owner.selectedParts.clear();
        this.owner.removeFromSelection(this.drawData);
        this.owner.selectedParts.refresh(4);
        this.owner.drawSelection.refresh(4);
        this.owner.editLog = this.owner.document.getUndoManager().saveUndoSelection(null);
        // Selection changes and editLog are in place before the inherited press runs.
        super.onPressed(d);
        onUpdate();
    }
}
