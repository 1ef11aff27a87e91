/*
 * Reapplies the canvas size after the layout dialog is cancelled; it is queued onto the Swing
 * thread.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;

class PsdImportTask implements Runnable {
    final PsdImporter owner;

    PsdImportTask(PsdImporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CubismUpdater.applyCanvasSize(true);
    }
}
