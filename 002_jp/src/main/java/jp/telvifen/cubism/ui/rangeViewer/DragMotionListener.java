/*
 * Moves the popup panel by the drag distance the shared DragController reports, and keeps the
 * controller in step with the panel's new position.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jp.lanlanex.framework.input.DragController;

class DragMotionListener extends MouseMotionAdapter {
    final PopupPanel owner;
    private final DragController dragHandler;

    DragMotionListener(PopupPanel popupPanel, DragController clickTarget) {
        this.owner = popupPanel;
        this.dragHandler = clickTarget;
    }

    /**
     * Feeds the event to the controller first so the totals include it, then offsets the panel's
     * current position by those totals. For example, totals of (5, -3) move a panel at (100, 40)
     * to (105, 37).
     */
    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        this.dragHandler.onDrag( mouseEvent);
        PopupPanel popupPanel = this.owner;
        int dx = this.dragHandler.getTotalDx();
        int dy = this.dragHandler.getTotalDy();
        int x = dx + popupPanel.getX();
        int y = dy + popupPanel.getY();
        this.owner.setLocation(x, y);
        // the panel moved, so shift the reference point back by the same amount
        this.dragHandler.moveBy(-dx, -dy);
    }

}
