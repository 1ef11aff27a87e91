/*
 * Edit-change listener that, on each change, clears the layer bounds, calls onEditCanceled and
 * clears the floating state, without refreshing the view.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class SyncStateHandler implements EditChangeListener {

    final DrawHandler owner;


    SyncStateHandler(DrawHandler owner) {
        this.owner = owner;
    }


    @Override
    public void stateChanged(EditChangeEvent state) {
        owner.clearLayerBounds();
        owner.onEditCanceled();
        owner.clearFloating();
    }
}
