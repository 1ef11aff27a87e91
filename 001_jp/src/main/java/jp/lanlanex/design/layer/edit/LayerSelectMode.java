/*
 * Tool that createMode picks when Shift is held and the pointer hits a layer that is already
 * selected. Pressing removes that layer from the selection and notifies the selection's listeners.
 * It then repaints the canvas without firing a layer event.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * Class for dragging to determine layer selection state
 */
class LayerSelectMode extends Tool {

  ILayer layer ;

  final LayerTool owner;

    /**
     * Constructor
     */
    public LayerSelectMode(
            LayerTool owner,
            ILayer layer) {
      super( CursorFactory.getCursor(1100) ) ;

        this.owner = owner;
        this.layer = layer;
    }

    /**
     * Comparison between previous operations
     */
    @Override
    public boolean isSameType(Tool mode) {
        // Only a LayerSelectMode can match, so the cast below cannot fail.
        if( !getClass().equals( mode.getClass() ) ) {
          return false ;
        }
        
        // Matching the class is not enough; both tools must also target equal layers.
        return layer.equals( ( (LayerSelectMode)mode ).layer ) ;
    }

    /**
     * Invoked when the mouse button is pressed
     */
    @Override
    public void onPressed( DragController state ) {
      // The base Tool handles the press before the selection changes.
      super.onPressed( state ) ;
      
      owner.layerModel.removeLayer( layer ) ;
        owner.layerModel.fireChanged( 0 ) ;
      owner.repaintAndFire( false, false ) ;
    }
}
