/*
 * Refreshes the owner's view on every edit change event; nothing from the event itself is read.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshOnChangeListener implements EditChangeListener {
    final DrawHandler owner;

    RefreshOnChangeListener(DrawHandler owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        this.owner.refreshView();
    }
}
