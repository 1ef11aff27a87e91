/*
 * Runs when a PSD import edit reports a change: it repaints the view, resizes the viewport and
 * refreshes the panels.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class PsdImportListener implements EditChangeListener {
    final PsdImporter owner;

    PsdImportListener(PsdImporter owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        CubismUpdater.repaintView();
        CubismUpdater.resizeViewport();
        CubismUpdater.refreshPanels();
    }
}
