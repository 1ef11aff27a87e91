/*
 * Mouse gestures the overlay tracks and turns into display text.
 */
package jp.lanlanex.demo;

/**
 * KeyInputOverlay用のインターナルクラス.
 *
 */
enum MouseAction {
	MOUSE_NONE,
	MOUSE_CLICK,
	MOUSE_CLICK_RIGHT,
	MOUSE_DRAGGED_RIGHT,
	MOUSE_DRAGGED,
	MOUSE_MOVE,
	MOUSE_WHEEL_PLUS,
	MOUSE_WHEEL_MINUS,
	;
}
