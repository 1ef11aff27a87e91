/*
 * Edit-change listener that, for each change, clears the layer bounds and refreshes the view of
 * its DrawHandler.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RedrawHandler implements EditChangeListener {
    final DrawHandler owner;


    RedrawHandler(DrawHandler owner) {
        this.owner = owner;
    }


    @Override
    public void stateChanged(EditChangeEvent state) {
        owner.clearLayerBounds();
        owner.refreshView();
    }
}
