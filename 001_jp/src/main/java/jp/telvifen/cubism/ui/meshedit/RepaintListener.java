/*
 * Repaints the given canvas view each time an edit it is registered on reports a state change;
 * EraserTool attaches one to each eraser undo edit.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RepaintListener implements EditChangeListener {
    final EraserTool owner;
    private final LogicalUnitPanel view;

    RepaintListener(EraserTool eraserTool, LogicalUnitPanel view) {
        this.owner = eraserTool;
        this.view = view;
    }

    @Override
    public void stateChanged(EditChangeEvent event) {
        view.repaint();
    }
}
