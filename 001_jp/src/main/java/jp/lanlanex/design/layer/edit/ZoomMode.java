/*
 * Tool for Alt+Space gestures. A press sets the canvas scale to double the current value, or half
 * when zoomIn is false, around the pointer location and repaints. Drag steps do nothing. Example:
 * a scale of 1.5 zooming out becomes 0.75.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ZoomMode extends Tool {
    boolean zoomIn;
    final LayerTool owner;

    public ZoomMode(
            LayerTool owner,
            boolean zoomIn
    ) {
        super( zoomIn ?
              CursorFactory.getCursor(103) :
              CursorFactory.getCursor(104) ) ;
        this.owner = owner;
        this.zoomIn = zoomIn;
    }

    @Override
    public boolean isSameType(Tool mode) {
        // Any two ZoomMode instances count as the same type, whatever their direction.
        if (!getClass().equals(mode.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController state) {
      double scale = owner.canvas.getScale() ;
      double factor = zoomIn ? 2 : 0.5 ;
      // The new scale is absolute: the current scale multiplied by the factor, centred on the
      // pointer's screen location.
      owner.canvas.zoomAt( 
        state.currentPointer.getLocation(), 
        scale*factor ) ;
      owner.repaintAndFire( false, false ) ;
    }

    @Override
    public void onReleased(DragController state) {
    }
}
