package jp.lanlanex.movie.ui.player;

import java.util.EventListener;

/**
 * Callback interface through which player events are delivered.
 */
public interface PlayerListener extends EventListener {
	public void onPlayerEvent(PlayerEvent e);
}
