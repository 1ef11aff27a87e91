/*
 * Edit-change listener that only refreshes the view on each change, leaving the layer bounds in
 * place.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RepaintHandler implements EditChangeListener {

    final DrawHandler owner;


    RepaintHandler(DrawHandler owner) {
        this.owner = owner;
    }


    @Override
    public void stateChanged(EditChangeEvent state) {
        owner.refreshView();
    }
}
