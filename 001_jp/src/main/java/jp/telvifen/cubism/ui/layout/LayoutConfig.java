/*
 * Read-only settings that TextureLayout uses: padding, maximum size, and whether items may be
 * rotated when the region grows.
 */
package jp.telvifen.cubism.ui.layout;

public interface LayoutConfig {

	public boolean isAutoExpand();

	public int getPadding();

	public int getMaxSize();

}
