/*
 * Callback through which listeners receive each LayerEvent.
 */
package jp.lanlanex.design.layer.edit.event;

import java.util.EventListener;

public interface LayerEventListener extends EventListener
{
   /**
    *
    * @param event
    */
   public void onLayerEvent(LayerEvent event);
}
