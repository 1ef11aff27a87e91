/*
 * Repaints the view, resizes the viewport and refreshes the panels once a PSD import is recorded;
 * it is queued onto the Swing thread.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;

class PsdRefreshTask implements Runnable {
    final PsdImporter owner;

    PsdRefreshTask(PsdImporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CubismUpdater.repaintView();
        CubismUpdater.resizeViewport();
        CubismUpdater.refreshPanels();
    }
}
