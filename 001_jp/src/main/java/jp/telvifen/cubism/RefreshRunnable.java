/*
 * Runnable that only repaints the main area through the updater.
 */
package jp.telvifen.cubism;

class RefreshRunnable implements Runnable {
	final CubismController controller;

	RefreshRunnable(CubismController m) {
		controller = m;
	}

	@Override
	public void run() {

		CubismUpdater.repaintMain();
	}
}
