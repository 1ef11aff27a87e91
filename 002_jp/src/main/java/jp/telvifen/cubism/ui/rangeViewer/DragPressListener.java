package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.event.ClickTarget;

/**
 * Records press and release on the ClickTarget shared with DragMotionListener, so drag deltas
 * start at the press point.
 */
class DragPressListener extends MouseAdapter {
    final PopupPanel owner;
    private final ClickTarget dragHandler;

    DragPressListener(PopupPanel popupPanel, ClickTarget clickTarget) {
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
