/*
 * MouseHandler with empty bodies for every callback. It can be registered to receive events with
 * no effect, or extended to override only the callbacks needed.
 */
package jp.lanlanex.framework.input;

import java.awt.event.MouseEvent;

/**
 * 何もしない MouseHandler
 */
public class NoOpMouseHandler implements MouseHandler {
    /**
     * Has no state, so instances can be created as needed.
     */
    public NoOpMouseHandler() {
    }
    @Override
    public void onClicked(MouseEvent e, DragController context) {
    }

    @Override
    public void onPressed(MouseEvent e, DragController context) {
    }
    @Override
    public void onReleased(MouseEvent e, DragController context) {
    }

    @Override
    public void onDragged(MouseEvent e, DragController context) {
    }

    @Override
    public void onMoved(MouseEvent e, DragController context) {
    }

    @Override
    public void onEntered(MouseEvent e, DragController context) {
    }
    @Override
    public void onExited(MouseEvent e, DragController context) {
    }
}
