package jp.telvifen.cubism;

/**
 * Passed to GuiUtils.attachResizeListener with each frame: palettes use PALETTE_RIGHT, the model
 * frame STRETCH_WH.
 */
public enum DockPlacement {
	STRETCH_W, STRETCH_H, STRETCH_WH, PALETTE_RIGHT, PALETTE_BOTTOM
}
