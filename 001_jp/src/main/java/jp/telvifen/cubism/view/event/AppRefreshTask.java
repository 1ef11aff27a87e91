package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismUpdater;

/**
 * Runnable that refreshes the panels through CubismUpdater when run.
 */
class AppRefreshTask implements Runnable {
    final DrawHandler owner;

    AppRefreshTask(DrawHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CubismUpdater.refreshPanels();
    }
}
