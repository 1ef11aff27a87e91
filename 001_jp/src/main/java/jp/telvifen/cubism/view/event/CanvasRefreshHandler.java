/*
 * Edit-change listener that, on every change, clears the DrawHandler's layer bounds and then
 * refreshes the view.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class CanvasRefreshHandler implements EditChangeListener {

    final DrawHandler owner;


    CanvasRefreshHandler(DrawHandler owner) {
        this.owner = owner;
    }


    @Override
    public void stateChanged(EditChangeEvent state) {
        owner.clearLayerBounds();
        owner.refreshView();
    }
}
