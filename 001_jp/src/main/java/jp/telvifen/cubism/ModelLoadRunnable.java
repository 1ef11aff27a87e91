/*
 * Runnable that installs a model in the main frame, then refreshes the controller's undo state,
 * repaints the view and refreshes everything.
 */
package jp.telvifen.cubism;

import jp.lanlanex.model3Dp.Model;

class ModelLoadRunnable implements Runnable {
	ModelLoadRunnable(CubismController m, final Model m2, final boolean backup) {
		controller = m;
		model = m2;
		replace = backup;
	}

	@Override
	public void run() {
		CubismApp.frame.setModel(model, replace);
		controller.undoState.refresh();
		CubismUpdater.repaintView();
		CubismUpdater.refreshAll();
	}

	final CubismController controller;

	private final Model model;

	/**
	 * Passed as setModel's second argument; the constructor receives it as backup.
	 */
	private final boolean replace;
}
