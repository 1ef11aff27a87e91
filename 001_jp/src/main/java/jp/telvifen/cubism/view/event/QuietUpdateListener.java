package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Refreshes the canvas of the TransformEditor's handler when an edit of the move of points is undone or
 * redone.
 */
class QuietUpdateListener implements EditChangeListener {
    final TransformEditor owner;

    QuietUpdateListener(TransformEditor owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent state) {
        try {
            owner.controller.refreshView();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
