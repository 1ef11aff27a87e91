package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

/**
 * Follows changes of the owner's object selection: the layer frame is recomputed, the actions
 * and palettes follow the new selection and the canvas is repainted.
 */
class ApplyListener implements FrameListener {
    final ModelGridHandler owner;

    ApplyListener(ModelGridHandler owner) {
        this.owner = owner;
    }

    @Override
    public void frameChanged(FrameEvent fe) {
        owner.clearLayerCache();
        owner.updateActionStates((ObjectSelection) fe.getSource());
        CubismUpdater.updatePalette(fe.isAdjusting());
        owner.repaintCanvas();
    }
}
