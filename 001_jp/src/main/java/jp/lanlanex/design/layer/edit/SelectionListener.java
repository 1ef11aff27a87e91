package jp.lanlanex.design.layer.edit;

import jp.lanlanex.design.layer.selection.LayerSelectionModel;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class SelectionListener implements FrameListener {
    final LayerTool owner;

    SelectionListener(LayerTool owner) {
        this.owner = owner;
    }

    @Override
    public void modelChanged(FrameEvent e) {
        LayerSelectionModel model = (LayerSelectionModel)
                e.getModel();
        // Keeps the selection-dependent actions in step with every selection change.
        owner.updateModeActions(model);
    }

}
