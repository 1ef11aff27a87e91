/*
 * Cache factory for BufferedImage values of a requested type and minimum size: measure scores how
 * well a cached image fits, and create allocates a new one.
 */
package jp.lanlanex.util;

import java.awt.image.BufferedImage;

class BufferedImageFactory extends CacheFactory {

	private final int imageType;

	private final int width, height;

	BufferedImageFactory(Class componentClass, int imageType, int width, int height) {
		super(componentClass);
		this.imageType = imageType;
		this.width = width;
		this.height = height;
	}

	@Override
	public int measure(Object value) {
		BufferedImage b = (BufferedImage) value;
		// A negative imageType accepts any image type.
		if (imageType >= 0 && b.getType() != imageType) {
			return -1;
		}
		if (b.getWidth() >= width && b.getHeight() >= height) {
			int actualSize = b.getWidth() * b.getHeight();
			int requestSize = width * height;
			// Larger images are accepted only up to UtCache.tooBigScale times the requested area.
			// Asking for 100x100 and finding 120x100 yields 2000, provided 12000 is within that
			// bound.
			if (actualSize > requestSize * UtCache.tooBigScale) {
				return -1;
			}
			return actualSize - requestSize;
		}
		return -1;
	}

	@Override
	public Object create() {
		if (DebugUtil.isDeveloperMode()) {
			System.out.printf("< DEVELOPER > create buffered image\t\t\t\t\t@@UtCache\n");
		}
		int w = width;
		int h = height;
		// BufferedImage rejects sizes below 1, so zero or negative requests are raised to 1.
		if (w < 1) {
			w = 1;
		}
		if (h < 1) {
			h = 1;
		}
		int type = imageType < 0 ? BufferedImage.TYPE_INT_ARGB : imageType;// type指定を無視したときはカラー画像とする。

		BufferedImage b = new BufferedImage(w, h, type);
		return b;
	}
}
