/*
 * Handles an edit change by clearing the model's timeline and selection, refreshing both with 0,
 * then having the owning ClipManager update its view tools and refresh its views, in that order.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.ModelDocument;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ClearListener implements EditChangeListener{
    final ClipManager owner;
    private final ModelDocument model;
    ClearListener(ClipManager owner, ModelDocument model){
        this.owner = owner;
        this.model = model;
    }
    @Override
    public void stateChanged(EditChangeEvent e){
        model.getTimeline().clear();
        model.getSelection().clear();
        model.getTimeline().refresh(0);
        model.getSelection().refresh(0);
        owner.updateViewTools();
        owner.refreshViews();

    }
}
