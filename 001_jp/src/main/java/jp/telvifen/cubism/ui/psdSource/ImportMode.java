/*
 * Five constants for how a PSD source is imported, chosen through SourceSelector.
 */
package jp.telvifen.cubism.ui.psdSource;

public enum ImportMode{
	NOT_INIT,
	NEW_IMPORT,
	FREE_LAYOUT,
	NEW_TEXTURE,
	KEEP_LAYOUT;
}
