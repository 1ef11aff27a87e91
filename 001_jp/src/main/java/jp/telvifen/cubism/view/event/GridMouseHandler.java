/*
 * Forwards each canvas mouse callback to the matching ModelGridHandler method, passing the event
 * and drag context through unchanged. Enter and exit are ignored.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseHandler;

/**
 * Passes the canvas mouse events of a MouseDispatcher on to the ModelGridHandler.
 */
class GridMouseHandler implements MouseHandler {
    final ModelGridHandler owner;

    GridMouseHandler(ModelGridHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClicked(MouseEvent e, DragController context) {
        // A click is routed to handleMousePressed, while the press itself goes to handleMouseDown
        // below.
        owner.handleMousePressed(e, context);
    }

    @Override
    public void onPressed(MouseEvent e, DragController context) {
        owner.handleMouseDown(e, context);
    }

    @Override
    public void onReleased(MouseEvent e, DragController context) {
        owner.handleMouseUp(e, context);
    }

    @Override
    public void onDragged(MouseEvent e, DragController context) {
        // Drag moves and plain moves are kept apart: handleMouseDrag receives only the moves made
        // while dragging.
        owner.handleMouseDrag(e, context);
    }

    @Override
    public void onMoved(MouseEvent e, DragController context) {
        owner.handleMouseMoved(e, context);
    }

    @Override
    public void onEntered(MouseEvent e, DragController context) {
    }

    @Override
    public void onExited(MouseEvent e, DragController context) {
    }
}
