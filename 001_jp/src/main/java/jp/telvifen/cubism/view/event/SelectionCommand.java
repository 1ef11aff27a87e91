/*
 * Default-cursor tool that repaints the canvas on press. On release it asks ViewportScroller to
 * scroll the canvas for the drag state. Any two instances match as the same type.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class SelectionCommand extends Tool {

    final DrawHandler owner;


    public SelectionCommand(DrawHandler owner) {
        super(CursorFactory.getDefaultCursor());
        this.owner = owner;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        return true;
    }


    @Override
    public void onPressed(DragController dragState) {
        owner.repaintCanvas();
    }


    @Override
    public void onReleased(DragController dragState) {
        ViewportScroller.scrollToVisible(owner.canvas, dragState);
    }
}
