package jp.lanlanex.movie.track.resource.listeners;

import java.util.EventListener;

/**
 * ResourceSourceに生じたイベントのリスナー
 */
public interface ResourceListener extends EventListener {
  /** イベント発生通知 */
  void sourceChanged(ResourceEvent e);
}
