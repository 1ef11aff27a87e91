package jp.lanlanex.design.layer.event;

import java.awt.AWTEvent;

import jp.lanlanex.design.layer.core.ILayer;

/**
 * レイヤーイベント
 * 
 * @see LayerEventListener
 */
public class LayerEvent extends AWTEvent {

  /**
   * レイヤーイベントのフラグ
   */
  boolean flag = false;

  /**
   * レイヤーイベント発行元レイヤー このレイヤーイベントを発行したレイヤーを保持
   */
  ILayer layer;

  /**
   * コンストラクタ
   * 
   * @param l
   *          レイヤー
   */
  public LayerEvent(final ILayer l, final boolean flag) {
    // The layer is both the AWT event source and the stored layer; the event id is fixed at 2000.
    super(l, 2000);
    this.layer = l;
    this.flag = flag;
  }

}
