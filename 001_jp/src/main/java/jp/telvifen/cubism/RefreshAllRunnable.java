package jp.telvifen.cubism;

class RefreshAllRunnable implements Runnable {
	final CubismController controller;

	RefreshAllRunnable(CubismController m) {
		controller = m;
	}

	/**
	 * Same four updates, in the same order, as ResetViewListener.
	 */
	@Override
	public void run() {

		ViewUpdater.refreshPanels();

		ViewUpdater.repaintView();
		ViewUpdater.repaintMain();
		ViewUpdater.refreshAll();
	}
}
