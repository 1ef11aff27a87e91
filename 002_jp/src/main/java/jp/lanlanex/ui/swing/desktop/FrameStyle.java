/*
 * Chooses the color scheme and frame image for a FramePanel; SILVER is the default.
 */
package jp.lanlanex.ui.swing.desktop;

enum FrameStyle
{
	SILVER,
	DARK_GRAY;
}
