/*
 * On any edit change, ignores the event's contents and asks the owning ClipManager to update its
 * view tools, then refresh its views.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshListener implements EditChangeListener{
    final ClipManager owner;
    RefreshListener(ClipManager owner){
        this.owner = owner;
    }
    @Override
    public void stateChanged(EditChangeEvent e){
        owner.updateViewTools();
        owner.refreshViews();
    }
}
