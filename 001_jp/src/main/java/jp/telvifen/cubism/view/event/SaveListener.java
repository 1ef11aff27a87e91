/*
 * On each frame change it reloads the view through CubismUpdater, passing the event's adjusting
 * flag, and only then clears the DrawHandler's layer bounds.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class SaveListener implements FrameListener{
    final DrawHandler view;
    SaveListener(DrawHandler view){ this.view = view; }
    @Override
    public void frameChanged(FrameEvent fe){
        CubismUpdater.reloadView(fe.isAdjusting());
        view.clearLayerBounds();
    }
}
