package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;

/**
 * Records press and release on the DragController shared with DragMotionListener, so drag deltas
 * start at the press point.
 */
class DragPressListener extends MouseAdapter {
    final PopupPanel owner;
    private final DragController dragHandler;

    DragPressListener(PopupPanel popupPanel, DragController clickTarget) {
        this.owner = popupPanel;
        this.dragHandler = clickTarget;
    }

    @Override
    public void mousePressed( MouseEvent mouseEvent) {
        this.dragHandler.onPress( mouseEvent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        this.dragHandler.onRelease( mouseEvent);
    }

}
