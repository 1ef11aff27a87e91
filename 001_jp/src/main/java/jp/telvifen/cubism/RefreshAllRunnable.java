/*
 * Runnable that refreshes the panels, repaints the view and the main area, then refreshes
 * everything.
 */
package jp.telvifen.cubism;

class RefreshAllRunnable implements Runnable {
	final CubismController controller;

	RefreshAllRunnable(CubismController m) {
		controller = m;
	}

	@Override
	public void run() {

		CubismUpdater.refreshPanels();

		CubismUpdater.repaintView();
		CubismUpdater.repaintMain();
		CubismUpdater.refreshAll();
	}
}
