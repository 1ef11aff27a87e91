/*
 * Pairs a texture export entry with its target for display in the texture list.
 */
package jp.telvifen.cubism.ui.targetSetting;

import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;

/**
 * テクスチャのリストアイテム.
 */
class TextureItem {
	TextureExportEnt texture;

	ExportTarget target;

	public TextureItem(ExportTarget target, TextureExportEnt texture) {
		this.target = target;
		this.texture = texture;
	}

	/**
	 * 項目表示
	 */
	@Override
	public String toString() {
		int size = this.texture.getExportSize();
		// E.g. size 1024 and path "tex.png" give "1024 x1024     tex.png"; the same size fills
		// both columns.
		return String.format("%4d x%4d     %s", size, size,
				this.texture.getExportPath());
	}
}
