/*
 * PointerTool variant that createMode picks when Shift is held and the pointer hits an unselected
 * layer. The press first adds that layer to the selection and notifies listeners. It then lets
 * PointerTool handle the press and repaints without a layer event.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;

/**
 * Class for dragging to determine layer selection state
 */
class SelectLayerMode
  extends PointerTool {

  ILayer layer ;
  final LayerTool owner;

    /**
     * Constructor
     */
    public SelectLayerMode(
            LayerTool owner,
            ILayer layer) {
        super( owner ) ;
        this.owner = owner;
        this.layer = layer;
    }

    /**
     * Comparison between previous operations
     */
    @Override
    public boolean isSameType(Tool mode) {
        if( !getClass().equals( mode.getClass() ) ) {
          return false ;
        }
        // Matching the class is not enough; both tools must also target equal layers.
        return layer.equals( ( (SelectLayerMode)mode ).layer ) ;
    }

    /**
     * Invoked when the mouse button is pressed
     */
    @Override
    public void onPressed(DragController state) {
        // The layer is added before PointerTool sees the press, so the base press works on a
        // selection that already includes it.
        owner.layerModel.addLayer( layer ) ;
        owner.layerModel.fireChanged( 0 ) ;

      super.onPressed( state ) ;
      owner.repaintAndFire( false, false ) ;
    }
}
