/*
 * Stand-in for QuickTime for Java: quicktime.qd.PixMap, the pixels of a QDGraphics: 32-bit pixels,
 * one ARGB int each, rows without padding.
 */
package quicktime.qd;

import quicktime.QTObject;
import quicktime.util.QTHandle;
import quicktime.util.RawEncodedImage;

public class PixMap extends QTObject {
	private final int width;
	private final QTHandle pixels;

	PixMap(int width, int height) {
		this.width = width;
		pixels = new QTHandle(width * height * 4, true);
	}

	public int getRowBytes() {
		return width * 4;
	}

	public int getPixelSize() {
		return 32;
	}

	/** The pixel bytes themselves (not a copy). */
	public RawEncodedImage getPixelData() {
		return RawEncodedImage.fromQTHandle(pixels);
	}
}
