package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

/**
 * Follows changes of the parameter selection: the view is reloaded and the layer frame dropped,
 * since the grids move with the parameters.
 */
class ReleaseListener implements FrameListener {
    final ModelGridHandler owner;

    ReleaseListener(ModelGridHandler owner) {
        this.owner = owner;
    }

    @Override
    public void frameChanged(FrameEvent fe) {
        CubismUpdater.reloadView(fe.isAdjusting());
        owner.clearLayerCache();
    }
}
