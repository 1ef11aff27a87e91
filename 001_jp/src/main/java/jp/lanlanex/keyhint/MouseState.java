package jp.lanlanex.keyhint;

/**
 * The mouse action that was last received.
 */
enum MouseState {
	/**
	 * No pending action. cleanup() returns here after idle, and refreshing stops.
	 */
	MOUSE_NONE,
	MOUSE_CLICK,
	MOUSE_CLICK_RIGHT,
	MOUSE_DRAGGED_RIGHT,
	MOUSE_DRAGGED,
	MOUSE_MOVE,
	MOUSE_WHEEL_PLUS,
	MOUSE_WHEEL_MINUS
}
