/*
 * Reacts to any edit change on one model document by clearing its point selection, then asking
 * CubismUpdater to refresh the panels, repaint the view and the main display, and finally refresh
 * everything.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.selection.PointSelection;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class MorphActionListener implements EditChangeListener {
	private final ModelDocument context;

	MorphActionListener(ModelDocument target) {
		this.context = target;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * jp.lanlanex.ui.errors.EditChangeListener#stateChanged
	 * (jp.lanlanex.ui.errors.EditChangeEvent)
	 */
	@Override
	public void stateChanged(EditChangeEvent e) {
		// 選択情報のリフレッシュ！
		PointSelection s = (PointSelection) context.getModel().getState(
				PointSelection.pointSelector);
		// Clear runs before refresh(0), so the refresh starts from an empty selection.
		s.clear();
		s.refresh(0);

		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
		CubismUpdater.repaintMain();

		// 全リフレッシュ
		CubismUpdater.refreshAll();
	}
}
