/*
 * Listener attached to each grid-creation edit. Whenever that edit reports a change, it refreshes
 * the panels, repaints the view and main window, refreshes everything and clears the selection.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class GridEditListener implements EditChangeListener {
    final GridCreator owner;

    GridEditListener(GridCreator owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent evt) {
        CubismUpdater.refreshPanels();
        CubismUpdater.repaintView();
        CubismUpdater.repaintMain();
        CubismUpdater.refreshAll();
        CubismUpdater.clearSelection();
    }
}
