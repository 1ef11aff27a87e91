/*
 * Mutable LayoutConfig with defaults of padding 10, maximum size 1024 and auto-expand on. The
 * setters store values as given, with no range checks.
 */
package jp.telvifen.cubism.ui.layout;

public class LayoutSettings implements LayoutConfig {
	private int padding = 10;
	private int maxSize = 1024;
	private boolean autoExpand = true;

	@Override
	public boolean isAutoExpand() {
		return autoExpand;
	}

	public void setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
	}

	@Override
	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	@Override
	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int size) {
		maxSize = size;
	}

}
