package jp.lanlanex.design.layer.event;

import java.util.EventListener;

/**
 * レイヤーイベントリスナ
 * 
 * @see LayerEvent
 */
public interface LayerEventListener extends EventListener {

  /**
   * レイヤーイベント処理
   * 
   * @param e
   *          LayerEvent
   */
  public void onLayerEvent(LayerEvent e);

}
