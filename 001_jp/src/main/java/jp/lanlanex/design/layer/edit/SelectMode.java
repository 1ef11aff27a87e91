/*
 * Tool for gestures made while Space is held without Alt. Pressing only repaints. Each drag step,
 * which LayerTool passes to onReleased, asks ViewportScroller to scroll the canvas for the current
 * drag state.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class SelectMode extends Tool {
    final LayerTool owner;

    public SelectMode(LayerTool owner) {
      super( CursorFactory.getCursor(102) ) ;
        this.owner = owner;
    }

    @Override
    public boolean isSameType(Tool mode) {
        // Any two SelectMode instances count as the same type.
        if (!getClass().equals(mode.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController state) {
      owner.repaintAndFire( false, false ) ;
    }

    @Override
    public void onReleased(DragController state) {
      ViewportScroller.scrollToVisible( owner.canvas, state ) ;
    }
}
