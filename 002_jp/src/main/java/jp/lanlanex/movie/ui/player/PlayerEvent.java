/*
 * AWT event that carries a player event type and an arbitrary value to PlayerListener receivers;
 * its id sits just above AWT's reserved range so it does not collide with built-in event ids.
 */
package jp.lanlanex.movie.ui.player;

import java.awt.AWTEvent;

import jp.telvifen.anime.PlayerEventType;

public class PlayerEvent extends AWTEvent {
	Object value;
	PlayerEventType anime;
	
	public PlayerEvent(Object sourcePla,
			PlayerEventType anime, Object value) {
		super(sourcePla, AWTEvent.RESERVED_ID_MAX + 1);
		this.anime = anime;
		this.value = value;
	}

	/**
	 * @return value を戻します。
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return anime を戻します。
	 */
	public PlayerEventType getAnime() {
		return anime;
	}

}
