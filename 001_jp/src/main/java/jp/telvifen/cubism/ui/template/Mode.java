/*
 * Editor mode enum whose only value is the layout mode.
 */
package jp.telvifen.cubism.ui.template;

/**
 * モード
 * 
 */
enum Mode {
	MODE_LAYOUT,
}
