/*
 * Edit listener for snapshot edits of existing morph creators: on any state change it clears the
 * document's point selection, refreshes it at 0, refreshes panels and repaints the view and main
 * window.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.selection.PointSelection;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class EditRefreshListener implements EditChangeListener {

    private final ModelDocument document;

    EditRefreshListener(ModelDocument document) {
        this.document = document;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        PointSelection pointSelection = (PointSelection) this.document.getModel().getState(PointSelection.pointSelector);
        pointSelection.clear();
        pointSelection.refresh(0);

        CubismUpdater.refreshPanels();
        CubismUpdater.repaintView();
        CubismUpdater.repaintMain();
        CubismUpdater.refreshAll();
    }
}
