package jp.lanlanex.design.layer.gui.event;

import java.awt.AWTEvent;

import jp.lanlanex.design.layer.gui.Layer;

public class LayerEvent extends AWTEvent
{
   boolean consumed  = false;

   Layer layer;

   /**
    *
    * @param layer
    * @param consumed
    */
   public LayerEvent(Layer layer, boolean consumed)
   {
      // Event id 2000 lies above AWTEvent.RESERVED_ID_MAX (1999), the range left for
      // application-defined events.
      super(layer, 2000);
      this.layer = layer;
      this.consumed = consumed;
   }
}
