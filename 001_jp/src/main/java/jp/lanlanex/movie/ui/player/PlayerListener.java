package jp.lanlanex.movie.ui.player;

import java.util.EventListener;

/**
 * プレイヤーコントロールリスナ.
 */
public interface PlayerListener extends EventListener{
	/** 再生イベントが発生したら通知する。 */
	void onPlayerEvent(PlayerEvent e);
}
