/*
 * Output of TextureLayout.render: the atlas image, its downscale factor, the item count and the
 * placed items, plus a lookup from a source image to its item.
 */
package jp.telvifen.cubism.ui.layout;

import jp.telvifen.type_editor.image.LDImage;

public class LayoutResult {

	LDImage image;

	double scale;

	LayoutImage[] items;

	// レイアウト登録画像数
	int count;

	final TextureLayout layout;

	public LayoutResult(TextureLayout layout) {
		this.layout = layout;
	}

	public LDImage getImage() {
		return image;
	}

	/**
	 * Matches by reference identity, not equals, and returns null when no item wraps that exact
	 * instance.
	 */
	public LayoutImage findItem(LDImage layer){
		for(int i = 0;i < items.length;i++)
			if( items[i].image == layer )
		return items[i];
		return null;
	}

}
