package jp.lanlanex.framework.undo;

import java.util.EventObject;

/**
 * Change notice fired by an UndoableState to its FrameListeners. The source is the state that
 * changed; the type is the int given to refresh/fire (bit 1: still adjusting, 2: restored by undo,
 * 4: edited by the user, 8: moved by the player, 0x10: paint at once).
 */
public class FrameEvent extends EventObject {

	int type;

	public FrameEvent(UndoableState source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * True while a gesture is still going on (bit 1 of the type), so listeners may batch the work.
	 */
	public boolean isAdjusting() {
		return (type & 1) != 0;
	}
}
