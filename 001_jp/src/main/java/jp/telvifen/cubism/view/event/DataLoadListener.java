/*
 * On each frame change it clears layer bounds, casts the event source to ObjectSelection, so the
 * source must be one, updates the selection actions, updates the palette with the adjusting flag
 * and validates the selection.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class DataLoadListener implements FrameListener{
    final DrawHandler view;
    DataLoadListener(DrawHandler view){ this.view = view; }
    @Override
    public void frameChanged(FrameEvent fe){
        view.clearLayerBounds();
        ObjectSelection os = (ObjectSelection)fe.getSource();
        view.updateSelectionActions(os);
        CubismUpdater.updatePalette(fe.isAdjusting());
        view.validateSelection();
    }
}
