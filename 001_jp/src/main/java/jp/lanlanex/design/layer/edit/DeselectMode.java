package jp.lanlanex.design.layer.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * Class for dragging to determine layer selection state
 */
class DeselectMode extends RectSelectTool {
    final LayerTool owner;

    /**
     * Constructor
     */
    public DeselectMode(
            LayerTool owner) {
      // Chosen when the press hits no handle and no layer; it starts a rectangle selection.
      super( owner, CursorFactory.getCursor(1101) ) ;

        this.owner = owner;
    }

    /**
     * Invoked when the mouse button is pressed
     */
    @Override
    public void onPressed(DragController state) {
      super.onPressed( state ) ;

      // The selection is cleared after the inherited press, so the rectangle starts from an empty
      // selection.
      owner.layerModel.clear() ;
        owner.layerModel.fireChanged( 0 ) ;
      owner.repaintAndFire( false, false ) ;
    }
}
