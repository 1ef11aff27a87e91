/*
 * Wraps a LayerTool as the source of an AWT event with id 2000, along with a consumed flag set at
 * construction.
 */
package jp.lanlanex.design.layer.edit.event;

import java.awt.AWTEvent;

import jp.lanlanex.design.layer.edit.LayerTool;

public class LayerEvent extends AWTEvent
{
   boolean consumed  = false;

   LayerTool layer;

   /**
    *
    * @param layer
    * @param consumed
    */
   public LayerEvent(LayerTool layer, boolean consumed)
   {
      super(layer, 2000);
      this.layer = layer;
      this.consumed = consumed;
   }
}
