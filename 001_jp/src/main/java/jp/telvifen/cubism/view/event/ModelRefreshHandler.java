/*
 * Edit-change listener that clears the DrawHandler's layer bounds and then refreshes its view on
 * each change.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ModelRefreshHandler implements EditChangeListener {

    final DrawHandler owner;


    ModelRefreshHandler(DrawHandler owner) {
        this.owner = owner;
    }


    @Override
    public void stateChanged(EditChangeEvent state) {
        owner.clearLayerBounds();
        owner.refreshView();
    }
}
