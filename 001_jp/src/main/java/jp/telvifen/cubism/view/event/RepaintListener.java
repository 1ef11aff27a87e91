package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Refreshes the owner when an edit is undone or redone.
 */
class RepaintListener implements EditChangeListener {
    final ModelGridHandler owner;

    RepaintListener(ModelGridHandler owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent state) {
        owner.refresh();
    }
}
